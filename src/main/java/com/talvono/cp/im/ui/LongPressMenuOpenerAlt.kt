/*
 * Handles a long press on a text message by vibrating, snapshotting the view and giving
 * onShowDialogCallback a composable that shows MessageOperationPopup. That composable works out
 * the menu position from the shared position state and checks whether the Context is a
 * GroupChatActivity. It renders the message itself again through CommonTextWidget2 inside the
 * popup and closes the popup by calling the same callback with null.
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
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.util.VibrationUtils

internal class LongPressMenuOpenerAlt(
    private val view: View,
    private val onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit,
    private val context: Context,
    private val message: TextMessageBean,
    private val onCopy: () -> Unit,
    private val onDelete: () -> Unit,
    private val onRecall: () -> Unit,
    private val onMultipleChoice: () -> Unit,
    private val onForward: () -> Unit,
    private val onQuote: () -> Unit,
    private val position: MutableState<Offset>,
    private val isRead: Boolean
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        VibrationUtils.vibrateLongPress()
        // 截取当前视图，交给弹出的操作菜单使用
        val bitmap = view.drawToBitmap()
        // position.value is read inside the composable, so the offset comes from the state as it
        // is at composition time. Each coordinate is truncated, so Offset(120.7f, 300.2f) becomes
        // IntOffset(120, 300).
        val content: @Composable () -> Unit = {
            val menuOffset = IntOffset(position.value.x.toInt(), position.value.y.toInt())
            val isGroupChat = context is GroupChatActivity
            val dismiss = remember(onShowDialogCallback) {
                {
                    // Calling the callback with null replaces the shown content with nothing,
                    // which closes this popup.
                    onShowDialogCallback(null)
                }
            }
            MessageOperationPopup(
                offset = menuOffset,
                message = message,
                isGroupChat = isGroupChat,
                onCopy = onCopy,
                onDelete = onDelete,
                onRecall = onRecall,
                onMultipleChoice = onMultipleChoice,
                onForward = onForward,
                onQuote = onQuote,
                fullScreenBitmap = bitmap,
                content = {
                    CommonTextWidget2(
                        isRead = isRead,
                        message = message,
                        onShowDialogCallback = {},
                    )
                },
                onDismiss = dismiss,
            )
        }
        // The bitmap captured above is shared by every composition of this content.
        onShowDialogCallback(content)
    }
}
