/*
 * Handles a long press on a call message. It vibrates, takes a snapshot of the host view as a
 * bitmap, and then passes a popup composable to the dialog callback. The popup gets the same
 * callbacks and position state this handler was built with, including the dialog callback itself.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.core.view.drawToBitmap
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.util.VibrationUtils

internal class CommonCallMessageWidgetLongPressHandler(
    private val view: View,
    private val onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit,
    private val context: Context,
    private val isSelf: Boolean,
    private val message: CustomImCallMessageContent,
    private val onDelete: () -> Unit,
    private val onRecall: () -> Unit,
    private val onMultipleChoice: () -> Unit,
    private val positionDelegate: MutableState<Offset>,
    private val onClick: () -> Unit
) : (Offset) -> Unit {
    /**
     * The press offset is not used. The popup's position comes from positionDelegate, which is
     * read only when the popup composes.
     */
    override fun invoke(it: Offset) {
        VibrationUtils.vibrateLongPress()
        // The snapshot is taken before the popup is shown, so it holds the screen without the
        // popup. drawToBitmap throws if the view has not been laid out yet.
        val fullScreenBitmap = view.drawToBitmap()
        onShowDialogCallback(
            { CommonCallMessageWidgetPopupContent(
                context = context,
                isSelf = isSelf,
                message = message,
                onDelete = onDelete,
                onRecall = onRecall,
                onMultipleChoice = onMultipleChoice,
                fullScreenBitmap = fullScreenBitmap,
                onShowDialogCallback = onShowDialogCallback,
                positionDelegate = positionDelegate,
                onClick = onClick
            )() }
        )
    }
}
