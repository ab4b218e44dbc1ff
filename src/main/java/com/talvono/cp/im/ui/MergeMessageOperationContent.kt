/*
 * Supplies the composable content of the operation popup for a merged message, ready for a dialog
 * host to show. The caller provides the bitmap and the menu callbacks. The popup is positioned
 * from the shared position state.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import com.talvono.cp.im.ui.bean.MergeMessageBean

internal class MergeMessageOperationContent(
    private val context: Context,
    private val isSelf: Boolean,
    private val message: MergeMessageBean,
    private val onDelete: () -> Unit,
    private val onRecall: () -> Unit,
    private val onGroupRecall: (() -> Unit)?,
    private val onMultipleChoice: () -> Unit,
    private val onForward: () -> Unit,
    private val bitmap: Bitmap,
    private val onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit,
    private val position: MutableState<Offset>,
    private val onItemClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Group mode comes from the hosting activity's type. Null is passed in the slots where the
        // image popup passes onQuote and onAddEmoji.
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
            null,
            null,
            bitmap,
            { // 上下文菜单显示内容（合并消息使用专用组件）
                // The preview copy gets an empty onShowDialogCallback, so its own dialog requests
                // are dropped. Dismissing the popup clears the host's dialog by passing null.
                CommonMergeMessageWidget(
                    isSelf = isSelf,
                    message = message,
                    onItemClick = onItemClick,
                    onShowDialogCallback = { }
                )
            },
            onDismiss = { onShowDialogCallback(null) }
        )
    }
}
