/*
 * Handles a long press on a merged-message item by vibrating, snapshotting the host view into a
 * bitmap, and giving the dialog callback a composable that renders MergeMessageOperationContent
 * with that bitmap and the stored actions. The pressed offset is ignored; the popup reads its
 * place from the shared position state instead.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.core.view.drawToBitmap
import com.talvono.cp.im.ui.bean.MergeMessageBean
import com.talvono.cp.util.VibrationUtils

internal class MergeMessageLongPressListener(
    private val view: View,
    private val onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit,
    private val context: Context,
    private val isSelf: Boolean,
    private val message: MergeMessageBean,
    private val onDelete: () -> Unit,
    private val onRecall: () -> Unit,
    private val onGroupRecall: (() -> Unit)?,
    private val onMultipleChoice: () -> Unit,
    private val onForward: () -> Unit,
    private val position: MutableState<Offset>,
    private val onItemClick: () -> Unit
) : (androidx.compose.ui.geometry.Offset) -> Unit {
    override fun invoke(_offset: androidx.compose.ui.geometry.Offset) {
        VibrationUtils.vibrateLongPress()
        // Taken before the dialog callback runs, so the bitmap shows the view without the popup;
        // drawToBitmap throws if the view has not been laid out yet.
        val fullScreenBitmap = view.drawToBitmap()
        // The same callback is also passed into the content, so the popup can later close itself
        // through it.
        onShowDialogCallback {
            // The trailing () renders the built content object, and a new one is built each time
            // this lambda composes.
            MergeMessageOperationContent(
                context = context,
                isSelf = isSelf,
                message = message,
                onDelete = onDelete,
                onRecall = onRecall,
                onGroupRecall = onGroupRecall,
                onMultipleChoice = onMultipleChoice,
                onForward = onForward,
                bitmap = fullScreenBitmap,
                onShowDialogCallback = onShowDialogCallback,
                position = position,
                onItemClick = onItemClick
            )()
        }
    }
}
