/*
 * Composes the operation popup for a call message. It is placed at the offset held in
 * positionDelegate and shows a copy of the call widget as its content.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import com.talvono.cp.im.ui.bean.BaseMessageBean

internal class CommonCallMessageWidgetPopupContent(
    private val context: Context,
    private val isSelf: Boolean,
    private val message: CustomImCallMessageContent,
    private val onDelete: () -> Unit,
    private val onRecall: () -> Unit,
    private val onMultipleChoice: () -> Unit,
    private val fullScreenBitmap: Bitmap?,
    private val onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit,
    private val positionDelegate: MutableState<Offset>,
    private val onClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MessageOperationPopup(
            offset = IntOffset(
                positionDelegate.value.x.toInt(),
                positionDelegate.value.y.toInt()
            ),
            isSelf = isSelf,
            message = message as BaseMessageBean,
            isGroupChat = context is GroupChatActivity,
            onDelete = onDelete,
            onRecall = onRecall,
            onMultipleChoice = onMultipleChoice,
            fullScreenBitmap = fullScreenBitmap,
            content = { CommonCallMessageWidget(isSelf, message, onClick, dialogWidget = {}) },
            onDismiss = remember(onShowDialogCallback) { DismissDialogAction(onShowDialogCallback) }
        )
    }
}
