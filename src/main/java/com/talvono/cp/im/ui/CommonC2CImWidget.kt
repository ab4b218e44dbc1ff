package com.talvono.cp.im.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvono.cp.im.ui.bean.BaseMessageBean

/**
 * One row of the one-to-one list: avatar with its frame on the sender's side, the bubble
 * [content], the multi-select tick ([isSelected] not null; a tap runs [onToggle]) and the resend
 * mark of a failed own message.
 */
@Composable
fun CommonC2CImWidget(
    message: BaseMessageBean,
    isSelected: Boolean?,
    isSelf: Boolean,
    img: String?,
    avatarFrameId: String?,
    isError: Boolean,
    onToggle: () -> Unit,
    content: @Composable () -> Unit,
) {
    ChatRow(isSelf, isSelected, onToggle, message, isError) {
        if (!isSelf) UserAvatarFrameWidget(size = 40.dp, frameId = avatarFrameId, avatar = img)
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
            horizontalAlignment = if (isSelf) Alignment.End else Alignment.Start
        ) {
            content()
        }
        if (isSelf) UserAvatarFrameWidget(size = 40.dp, frameId = avatarFrameId, avatar = img)
    }
}
