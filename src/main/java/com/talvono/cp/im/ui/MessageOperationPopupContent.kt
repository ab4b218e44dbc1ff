/*
 * Holds everything a message's long-press popup needs and renders it as a MessageOperationPopup.
 * Its content is a preview of the voice bubble. Its dismiss action clears the dialog by sending
 * null through the show-dialog callback.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset

import com.talvono.cp.im.ui.bean.BaseMessageBean

internal class MessageOperationPopupContent(
    val context: Context,
    val isSelf: Boolean,
    val message: BaseMessageBean,
    val onDelete: () -> Unit,
    val onRecall: () -> Unit,
    val onGroupRecall: (() -> Unit)?,
    val onMultipleChoice: () -> Unit,
    val onForward: () -> Unit,
    val onQuote: () -> Unit,
    val fullScreenBitmap: Bitmap,
    val onShowDialogCallback: ((@Composable () -> Unit)?) -> Unit,
    val position: MutableState<Offset>,
    val s: String,
    val time: Int,
) {
    @Composable
    fun Content() {
        // Reading position.value here makes the popup recompose whenever the position changes.
        // Coordinates are truncated to whole pixels, so 120.7 becomes 120. The chat counts as a
        // group chat only when the context is a GroupChatActivity. The dismiss action is
        // remembered per callback, so recompositions reuse it.
        MessageOperationPopup(
            offset = IntOffset(
                position.value.x.toInt(),
                position.value.y.toInt()
            ),
            isSelf = isSelf,
            message = message,
            isGroupChat = context is GroupChatActivity,
            onDelete = onDelete,
            onRecall = onRecall,
            onGroupRecall = onGroupRecall,
            onMultipleChoice = onMultipleChoice,
            onForward = onForward,
            onQuote = onQuote,
            fullScreenBitmap = fullScreenBitmap,
            content = { CommonVoiceWidgetContent(message, s, time, isSelf).Content() },
            onDismiss = remember(onShowDialogCallback) { DismissDialogAction(onShowDialogCallback) }
        )
    }
}
