package com.talvono.cp.im.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import com.talvono.cp.im.ui.bean.TextMessageBean

/**
 * Operation popup for a text message. Reading position.value here subscribes to it, so later
 * updates move the popup.
 */
internal class TextMessageOperationContent(
    private val context: Context,
    private val onCopy: () -> Unit,
    private val onDelete: () -> Unit,
    private val onRecall: () -> Unit,
    private val onGroupRecall: (() -> Unit)?,
    private val onMultipleChoice: () -> Unit,
    private val onForward: () -> Unit,
    private val onQuote: () -> Unit,
    private val fullScreenBitmap: Bitmap,
    private val onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit,
    private val position: MutableState<Offset>,
    private val message: TextMessageBean,
    private val atUserList: List<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Floats are truncated toward zero, e.g. (120.7, 45.9) becomes (120, 45). The message (someone
        // else's) keeps 撤回 out, and group mode depends only on context being a GroupChatActivity. The
        // remember keys rebuild the preview and dismiss action only when their inputs change.
        val pos = position.value; MessageOperationPopup(offset = IntOffset(pos.x.toInt(), pos.y.toInt()), isSelf = false, message = message, isGroupChat = context is GroupChatActivity, onCopy = onCopy, onDelete = onDelete, onRecall = onRecall, onGroupRecall = onGroupRecall, onMultipleChoice = onMultipleChoice, onForward = onForward, onQuote = onQuote,
            fullScreenBitmap = fullScreenBitmap, content = { TextWidgetContent(message, atUserList)() }, onDismiss = remember(onShowDialogCallback) { DismissDialogAction(onShowDialogCallback)
             })
    }
}
