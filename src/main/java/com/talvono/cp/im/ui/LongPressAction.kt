/*
 * Handles a long press on a message bubble in three steps: it vibrates, snapshots the view as a
 * bitmap, then asks the host to show an operation popup. The popup is built from the message, its
 * action callbacks, the shared press position and that snapshot. It receives the same show-dialog
 * callback, so it can dismiss itself.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.view.View

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.core.view.drawToBitmap

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.VibrationUtils

internal class LongPressAction(
    val view: View,
    val onShowDialogCallback: ((@Composable () -> Unit)?) -> Unit,
    val context: Context,
    val isSelf: Boolean,
    val message: BaseMessageBean,
    val onDelete: () -> Unit,
    val onRecall: () -> Unit,
    val onGroupRecall: (() -> Unit)?,
    val onMultipleChoice: () -> Unit,
    val onForward: () -> Unit,
    val onQuote: () -> Unit,
    val position: MutableState<Offset>,
    val s: String,
    val time: Int,
) : (Offset) -> Unit {
    override fun invoke(currentOffset: Offset) {
        // 震动反馈
        VibrationUtils.vibrateLongPress()
        // 获取当前视图的位图
        val fullScreenBitmap = view.drawToBitmap()
        onShowDialogCallback {
            MessageOperationPopupContent(
                context,
                isSelf,
                message,
                onDelete,
                onRecall,
                onGroupRecall,
                onMultipleChoice,
                onForward,
                onQuote,
                fullScreenBitmap,
                onShowDialogCallback,
                position,
                s,
                time
            ).Content()
        }
    }
}
