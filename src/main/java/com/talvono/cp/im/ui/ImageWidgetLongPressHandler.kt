/*
 * Turns a long press on an image bubble into a context menu. The handler vibrates, snapshots the
 * bubble's view, and hands a popup composable to the host through onShowDialogCallback. The popup
 * is placed from the shared position state, not from the offset the gesture passes in. It repeats
 * the bubble through CommonImageWidgetContent, and the supplied callbacks drive its actions.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.core.view.drawToBitmap
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.VibrationUtils

internal class ImageWidgetLongPressHandler(
    private val isHasLongClick: Boolean,
    private val view: View,
    private val onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit,
    private val context: Context,
    private val isSelf: Boolean,
    private val message: BaseMessageBean,
    private val onDelete: () -> Unit,
    private val onRecall: () -> Unit,
    private val onGroupRecall: (() -> Unit)?,
    private val onMultipleChoice: () -> Unit,
    private val onForward: () -> Unit,
    private val onQuote: () -> Unit,
    private val onAddEmoji: (() -> Unit)?,
    private val position: MutableState<Offset>,
    private val isRead: Boolean?,
    private val images: List<BaseMessageBean>?,
    private val path: String?
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // When long press is disabled, the gesture does nothing: no vibration and no popup.
        if (isHasLongClick) {
            VibrationUtils.vibrateLongPress()
            // The snapshot is taken once per press, before the dialog is requested. drawToBitmap
            // needs the view to be laid out.
            val bitmap = view.drawToBitmap()
            onShowDialogCallback {
                // Group mode is inferred from the hosting activity's type, not from the message. A
                // missing image list becomes an empty one for the preview copy.
                MessageOperationPopup(
                    IntOffset(
                        position.value.x.toInt(),
                        position.value.y.toInt()
                    ),
                    isSelf,
                    message,
                    context is GroupChatActivity,
                    null,
                    onDelete,
                    onRecall,
                    onGroupRecall,
                    onMultipleChoice,
                    onForward,
                    onQuote,
                    onAddEmoji,
                    bitmap,
                    { CommonImageWidgetContent(isRead, message, images ?: listOf(), path)() },
                    onDismiss = CommonImageWidgetDismiss(onShowDialogCallback)
                )
            }
        }
    }
}
