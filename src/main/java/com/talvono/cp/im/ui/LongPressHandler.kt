/*
 * Handles a long press by vibrating, snapshotting the host view and handing a composable popup to
 * onShowDialogCallback. The popup offers the message actions, and dismissing it passes null to
 * that same callback to clear it.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.core.view.drawToBitmap
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.util.VibrationUtils

/**
 * Implements (Offset) -> Unit so an instance can be called as a plain function. The offset
 * argument is ignored; the popup is anchored from position instead.
 */
internal class LongPressHandler(
    private val view: View,
    private val onShowDialogCallback: ((@Composable () -> Unit)?) -> Unit,
    private val context: Context,
    private val onCopy: () -> Unit,
    private val onDelete: () -> Unit,
    private val onRecall: () -> Unit,
    private val onGroupRecall: (() -> Unit)?,
    private val onMultipleChoice: () -> Unit,
    private val onForward: () -> Unit,
    private val onQuote: () -> Unit,
    private val position: MutableState<Offset>,
    private val message: TextMessageBean,
    private val atUserList: List<String>,
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        VibrationUtils.vibrateLongPress()
        // Snapshot of the view taken at the moment of the long press
        val fullScreenBitmap = view.drawToBitmap()
        // The callback receives the popup content to display, and null removes it.
        onShowDialogCallback.invoke {
            // position is read when the popup composes, not at press time, and truncated to whole
            // pixels, so 12.9 becomes 12. Group chat is inferred from context being a
            // GroupChatActivity. The preview re-renders the message with its mention list.
            MessageOperationPopup(
                offset = IntOffset(position.value.x.toInt(), position.value.y.toInt()),
                isGroupChat = context is GroupChatActivity,
                onCopy = onCopy,
                onDelete = onDelete,
                onRecall = onRecall,
                onGroupRecall = onGroupRecall,
                onMultipleChoice = onMultipleChoice,
                onForward = onForward,
                onQuote = onQuote,
                fullScreenBitmap = fullScreenBitmap,
                content = {
                    TextWidgetContent(message, atUserList)()
                },
                onDismiss = {
                    onShowDialogCallback.invoke(null)
                }
            )
        }
    }

}
