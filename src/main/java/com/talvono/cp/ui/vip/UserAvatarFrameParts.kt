/*
 * Supplies two pieces that the avatar-frame screen composes: a text action for its title bar, and
 * a block of cells added to a LazyGridScope. Each cell previews one frame on the user's avatar and
 * highlights the one whose id matches selectedUserAvatarFrame. A tap on a cell either opens an
 * upgrade prompt or hands the frame id to onUse. The host keeps the selection and decides what
 * using a frame does.
 */
package com.talvono.cp.ui.vip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.result.ChatBubbleBean

// UserAvatarFrameActivity's parts: the title action and the frame grid.

/**
 * "恢复默认": takes off the frame being worn.
 */
@Composable
internal fun userAvatarFrameTitleContent(onClick: () -> Unit) {
    // Only the text and its 15dp end padding take the tap; the caller's onClick performs the
    // reset.
    Text(
        text = "恢复默认",
        modifier = Modifier
            .clickableNoRipper(onClick = onClick)
            .padding(end = 15.dp),
        color = Color(0xFF242424),
        fontSize = 16.sp
    )
}

/**
 * One cell per frame, previewed on the user's own avatar. The same VIP gate as the other VIP
 * items: an SVIP frame needs SVIP, any other VIP frame needs a VIP.
 */
internal fun LazyGridScope.userAvatarFrameItems(
    userAvatar: String?,
    selectedUserAvatarFrame: String?,
    list: List<ChatBubbleBean>?,
    showOpenVip: () -> Unit,
    showOpenSVip: () -> Unit,
    onUse: (String) -> Unit,
) {
    // A null list adds no cells.
    items(list.orEmpty()) { item ->
        Column(
            modifier = Modifier
                .clickableNoRipper {
                    // The user's vip is read at tap time, not when the cell composes, so a tier
                    // change applies on the next tap. For example, item.vip 100 with user vip 1
                    // opens the SVIP prompt, and item.vip 1 with user vip 0 opens the VIP prompt.
                    // item.vip 0 always reaches onUse.
                    val vip = getUserInfo()?.vip
                    if (item.vip == 100 && vip != 100) {
                        showOpenSVip()
                    } else if (item.vip != 0 && vip == 0) {
                        showOpenVip()
                    } else {
                        onUse(item.id)
                    }
                }
                .padding(8.dp)
                .then(
                    if (item.id == selectedUserAvatarFrame) Modifier.background(Color(0xFFF2F2F2), RoundedCornerShape(12.dp))
                    else Modifier
                )
                .padding(vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            UserAvatarFrameWidget(size = 60.dp, frameId = item.id, avatar = userAvatar)
            VipTextWidget(text = item.name, vip = item.vip, fontSize = 14.sp, color = Color(0xFF242424))
        }
    }
}
