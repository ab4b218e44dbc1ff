/*
 * Builds the long-press handler for a voice message bubble. The returned lambda vibrates,
 * snapshots the view to a bitmap, and hands onShowDialogCallback a composable that shows
 * MessageOperationPopup with a copy of the voice widget as its content. Dismissing the popup calls
 * onShowDialogCallback with null. Group chat is detected by context being a GroupChatActivity.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.core.view.drawToBitmap
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.VibrationUtils

/**
 *语音消息长按：震动并弹出消息操作菜单
 */
@Composable
internal fun CommonVoiceWidgetLongPress(
    view: View, onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit,
    context: Context, isSelf: Boolean, message: BaseMessageBean,
    onDelete: () -> Unit, onRecall: () -> Unit, onMultipleChoice: () -> Unit,
    onForward: () -> Unit, onQuote: () -> Unit,
    position: MutableState<Offset>, s: String, time: Int,
): (Offset) -> Unit {
    // position.value is read when the popup composes, not when this handler is created, so the
    // popup uses the latest stored press location.
    return {
        VibrationUtils.vibrateLongPress()
        // 截取当前视图的位图
        val bubbleBitmap = view.drawToBitmap()
        // The bitmap is captured before the popup is requested, so it holds the view as it looked
        // before the menu appeared.
        onShowDialogCallback {
            // The copied voice widget gets the no-op dialog callback, so any dialog request it
            // makes is dropped.
            MessageOperationPopup(
                offset = IntOffset(
                    x = position.value.x.toInt(),
                    y = position.value.y.toInt(),
                ),
                isSelf = isSelf,
                message = message,
                isGroupChat = context is GroupChatActivity,
                onDelete = onDelete,
                onRecall = onRecall,
                onMultipleChoice = onMultipleChoice,
                onForward = onForward,
                onQuote = onQuote,
                fullScreenBitmap = bubbleBitmap,
                content = {
                    CommonVoiceWidget(
                        message,
                        s,
                        time,
                        isSelf,
                        onShowDialogCallback = CommonVoiceWidgetNoOpCallback
                    )
                },
                onDismiss = remember(onShowDialogCallback) {
                    { onShowDialogCallback(null) }
                }
            )
        }
    }
}
