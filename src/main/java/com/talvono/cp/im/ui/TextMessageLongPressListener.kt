/*
 * Handles a long press on a text message by vibrating, snapshotting the host view, and giving the
 * dialog callback a composable that builds TextMessageOperationContent. That content shows a
 * MessageOperationPopup placed from the shared position state, with a preview of the text and its
 * @-mention list, the copy, quote, forward, delete, recall and multiple-choice actions, and a
 * dismiss action. The offset given to the press is unused.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.core.view.drawToBitmap
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.util.VibrationUtils

internal class TextMessageLongPressListener(
    private val view: View,
    private val onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit,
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
    private val atUserList: List<String>
) : (androidx.compose.ui.geometry.Offset) -> Unit {
    override fun invoke(_offset: androidx.compose.ui.geometry.Offset) {
        VibrationUtils.vibrateLongPress()
        
        // 截取当前视图快照，供弹窗使用
        val fullScreenBitmap = view.drawToBitmap()
        
        // onShowDialogCallback is passed into the content as well, so the popup's dismiss action
        // can later call it with null to close itself.
        onShowDialogCallback {
            // The trailing () renders this object; a fresh instance is built each time the lambda
            // composes.
            TextMessageOperationContent(
                context = context,
                onCopy = onCopy,
                onDelete = onDelete,
                onRecall = onRecall,
                onGroupRecall = onGroupRecall,
                onMultipleChoice = onMultipleChoice,
                onForward = onForward,
                onQuote = onQuote,
                fullScreenBitmap = fullScreenBitmap,
                onShowDialogCallback = onShowDialogCallback,
                position = position,
                message = message,
                atUserList = atUserList
            )()
        }
    }
}
