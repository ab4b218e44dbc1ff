/*
 * Builds chat rows around a bubble. CommonGroupImWidget adds the group-specific avatar, name and
 * avatar gestures, while ChatRow adds what every row shares: the selection tick, the resend mark
 * and the row-wide selection listener. The bubble comes in as a composable slot, so neither
 * function needs to know its type. Others' rows run avatar then column; own rows run column then
 * avatar, aligned to the end.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.event.ResendMessageEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean
import org.greenrobot.eventbus.EventBus

/**
 * One row of the group list: sender avatar (tap: member details, long press: member card), the
 * sender's name above others' bubbles, the bubble [messageContent], a red mark on a failed own
 * message (tap: resend). In multi-select ([checked] not null) a tick leads the row and a tap
 * anywhere on the row runs [actionWidget], which toggles the selection.
 */
@Composable
fun CommonGroupImWidget(
    isSelf: Boolean,
    userName: String,
    userHead: String,
    isError: Boolean,
    data: GroupMessageBean,
    checked: Boolean?,
    actionWidget: () -> Unit,
    messageContent: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Written on each layout of the avatar and passed as a state object, so a later reader sees
    // the avatar's current root position.
    val headPosition = remember { mutableStateOf(Offset.Zero) }
    // data.message is what the resend mark posts; the group bean itself feeds only the avatar, its
    // frame and its gestures.
    ChatRow(isSelf, checked, actionWidget, data.message, isError) {
        if (!isSelf) {
            UserAvatarFrameWidget(
                modifier = Modifier
                    .onGloballyPositioned { headPosition.value = it.positionInRoot() }
                    .pointerInput(data) {
                        // Keyed on data, so the avatar's gestures restart when a different message
                        // bean is bound to this row.
                        detectTapGestures(
                            onTap = CommonGroupImWidgetOpenSender(data, context),
                            onLongPress = CommonGroupImWidgetLongPressPost(data, headPosition)
                        )
                    },
                size = 40.dp,
                frameId = data.convHeadFrameId,
                avatar = userHead
            )
        }
        // The column takes the width left beside the avatar, and its alignment pushes own bubbles
        // toward the avatar side.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
            horizontalAlignment = if (isSelf) Alignment.End else Alignment.Start
        ) {
            if (!isSelf) {
                // The sender's name appears only on others' messages.
                Text(text = userName, fontSize = 12.sp, color = Color(0xFF999999))
            }
            messageContent()
        }
        // The own avatar has no gestures and no position tracking.
        if (isSelf) UserAvatarFrameWidget(size = 40.dp, frameId = data.convHeadFrameId, avatar = userHead)
    }
}

/**
 * The frame shared by the group and one-to-one rows: the multi-select tick, the row content and,
 * for a failed own message, the resend mark before the bubble.
 */
@Composable
internal fun ChatRow(
    isSelf: Boolean,
    checked: Boolean?,
    onToggle: () -> Unit,
    message: BaseMessageBean,
    isError: Boolean,
    content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
) {
    // Without multi-select the row has no listener of its own, so taps are left to its children.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (checked != null) Modifier.pointerInput(checked) {
                    // The listener comes before the padding, so the padding strip is part of the
                    // target too. Keyed on checked, it is reinstalled each time the tick flips.
                    awaitPointerEventScope { commonGroupImWidgetPressListener(onToggle) }
                } else Modifier
            )
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = if (isSelf) Arrangement.End else Arrangement.Start
    ) {
        if (checked != null) {
            // Each state uses its own image, pushed 10dp down to line up with the top of the
            // bubble.
            Image(
                painter = painterResource(
                    if (checked) R.mipmap.icon_check_box_selected_2 else R.mipmap.icon_check_box_unselect_2
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 10.dp, end = 8.dp)
                    .size(20.dp)
            )
        }
        // Only own failed messages show the mark, placed before the content so it sits left of the
        // bubble on the end-aligned row.
        if (isSelf && isError) {
            // The modifier order matters: the top padding stays outside the red circle, the circle
            // and click area are 18dp, and wrapContentSize centres the "!" inside. A tap posts a
            // ResendMessageEvent with this message on the default EventBus, and a subscriber does
            // the resend.
            Text(
                text = "!",
                color = Color.White,
                fontSize = 12.sp,
                modifier = Modifier
                    .padding(top = 10.dp)
                    .size(18.dp)
                    .background(Color(0xFFFA5151), CircleShape)
                    .clickableNoRipper { EventBus.getDefault().post(ResendMessageEvent(message)) }
                    .wrapContentSize(Alignment.Center)
            )
        }
        // The caller's content comes last, after the tick and the resend mark.
        content()
    }
}
