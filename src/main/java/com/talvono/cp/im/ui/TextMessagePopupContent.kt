/*
 * Composes the operation popup for a text message from a snapshot bitmap and a set of action
 * callbacks. Unlike the long-press path, it receives the bitmap ready-made, passes the message
 * itself and supplies no group-recall action. It previews the message through CommonTextWidget2
 * with its read state. Dismissal is wrapped in DismissDialogActionSecond around
 * onShowDialogCallback.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import com.talvono.cp.im.ui.bean.TextMessageBean

/**
 * Every input except position is fixed at construction. position is a MutableState read during
 * composition, so moving the anchor recomposes the popup in place.
 */
internal class TextMessagePopupContent(
    private val context: Context,
    private val message: TextMessageBean,
    private val onCopy: () -> Unit,
    private val onDelete: () -> Unit,
    private val onRecall: () -> Unit,
    private val onMultipleChoice: () -> Unit,
    private val onForward: () -> Unit,
    private val onQuote: () -> Unit,
    private val fullScreenBitmap: Bitmap,
    private val onShowDialogCallback: ((@Composable () -> Unit)?) -> Unit,
    private val position: MutableState<Offset>,
    private val isRead: Boolean
) {

    @Composable
    operator fun invoke() {
        // The preview widget is given a no-op dialog callback, so nothing it sends there reaches
        // onShowDialogCallback.
        MessageOperationPopup(
            offset = IntOffset(position.value.x.toInt(), position.value.y.toInt()),
            message = message,
            isGroupChat = context is GroupChatActivity,
            onCopy = onCopy,
            onDelete = onDelete,
            onRecall = onRecall,
            onMultipleChoice = onMultipleChoice,
            onForward = onForward,
            onQuote = onQuote,
            fullScreenBitmap = fullScreenBitmap,
            content = {
                CommonTextWidget2(isRead, message, null, null, null, onShowDialogCallback = {})
            },
            onDismiss = DismissDialogActionSecond(onShowDialogCallback)
        )
    }
}
