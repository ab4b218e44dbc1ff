/*
 * Draws one red packet or transfer bubble on RedPacketBgWidget and wires up its gestures. The
 * bubble's root position is tracked on each layout so that a long press can open
 * MessageOperationPopup right over it, with a snapshot of the current view behind. The popup draws
 * this same widget again, with no-op callbacks, as the highlighted bubble. The three text lines
 * come only from the parameters, with fallbacks for a missing remark, sender and time.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.drawToBitmap
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.VibrationUtils
import com.talvono.cp.util.bubble.BubbleUtils
import com.talvono.cp.widget.RedPacketBgWidget
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Red packet or transfer bubble on the cover of skin [skinName]: the wish ([remark]), the amount
 * of a transfer, the state (0 open to take; 1 taken; else no longer open, shown dimmed), the
 * sender and the send time. A tap runs [onItemClick]; a long press opens the operation menu
 * (delete, multi-select, quote) through [onShowDialog].
 */
@Composable
fun RedPacketWidget(
    message: BaseMessageBean,
    isSelf: Boolean,
    isTransfer: Boolean,
    skinName: String?,
    redPacketStatus: Int,
    remark: String?,
    sender: String?,
    amount: String?,
    sendTime: Long?,
    onDelete: () -> Unit,
    onMultipleChoice: () -> Unit,
    onQuote: () -> Unit,
    onItemClick: () -> Unit,
    onShowDialog: ((@Composable () -> Unit)?) -> Unit,
) {
    val view = LocalView.current
    val context = LocalContext.current
    // Written on each layout and read only inside the long press, so the popup uses the bubble's
    // latest position, cut to whole pixels.
    val position = remember { mutableStateOf(Offset.Zero) }
    // A null skin falls back to "0", and only the first config is used, for the cover image.
    val config = BubbleUtils.getRedPacketConfig(skinName ?: "0").first()
    RedPacketBgWidget(
        modifier = Modifier
            .onGloballyPositioned { position.value = it.positionInRoot() }
            .width(220.dp)
            .pointerInput(message) {
                // The handlers restart when message changes. The long press vibrates and then
                // takes the bitmap before calling onShowDialog, so the blurred background shows
                // the chat without the menu.
                detectTapGestures(
                    onTap = RedPacketItemClick(onItemClick),
                    onLongPress = {
                        VibrationUtils.vibrateLongPress()
                        val bitmap = view.drawToBitmap()
                        onShowDialog {
                            // The bubble's copy gets no-op callbacks, so tapping it inside the
                            // popup does nothing. Dismissal passes null to onShowDialog.
                            MessageOperationPopup(
                                offset = IntOffset(position.value.x.toInt(), position.value.y.toInt()),
                                isSelf = isSelf,
                                message = message,
                                isGroupChat = context is GroupChatActivity,
                                onDelete = onDelete,
                                onMultipleChoice = onMultipleChoice,
                                onQuote = onQuote,
                                fullScreenBitmap = bitmap,
                                content = {
                                    RedPacketWidget(
                                        message, isSelf, isTransfer, skinName, redPacketStatus, remark, sender,
                                        amount, sendTime, {}, {}, {}, {}, {}
                                    )
                                },
                                onDismiss = { onShowDialog(null) }
                            )
                        }
                    }
                )
            },
        isShowOverlay = redPacketStatus != 0,
        bgId = config.bgRedPacketCoverId
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // A transfer shows "¥" plus the amount (empty if the amount is null). A red packet
            // shows the remark, or the default wish when the remark is null or empty.
            Text(
                text = if (isTransfer) "¥${amount ?: ""}" else remark?.ifEmpty { null } ?: "恭喜发财，大吉大利",
                color = Color.White,
                fontSize = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = when (redPacketStatus) {
                    // Status 0 on a transfer repeats the remark under the amount. On a red packet
                    // the wish is already on the first line, so this line stays empty.
                    0 -> if (isTransfer) remark ?: "" else ""
                    1 -> if (isTransfer) "已收款" else "已领取"
                    else -> "已失效"
                },
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 12.sp
            )
            // Example: sender "A" on a red packet gives "A的红包", and a null sender gives just "红包".
            // The time part is dropped when sendTime is null or not above zero, and the two parts
            // are joined by two spaces.
            Text(
                text = listOfNotNull(
                    sender?.let { "${it}的" + if (isTransfer) "转账" else "红包" } ?: if (isTransfer) "转账" else "红包",
                    sendTime?.takeIf { it > 0 }?.let {
                        // Values under 100,000,000,000 are taken as seconds and multiplied by
                        // 1000, while larger ones are taken as milliseconds. For example,
                        // 1,000,000,000 becomes 1,000,000,000,000. The pattern shows no year.
                        SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                            .format(Date(if (it < 100_000_000_000L) it * 1000 else it))
                    }
                ).joinToString("  "),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 11.sp,
                modifier = Modifier.padding(top = 6.dp)
            )
        }
    }
}
