/*
 * Handles a long press on a text message by vibrating, snapshotting the host view and handing
 * onShowDialogCallback a composable that shows the message's operation menu. The snapshot is taken
 * at press time, before any popup exists, so the menu gets the screen as it looked when the press
 * happened. The composable captures that bitmap together with the message, the action callbacks,
 * the shared position state and the read flag, and TextMessagePopupContent builds the menu from
 * them.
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

internal class LongPressMenuOpener(
    private val view: View,
    private val onShowDialogCallback: (@Composable (() -> Unit)?) -> Unit,
    private val context: Context,
    private val message: TextMessageBean,
    private val onCopy: () -> Unit,
    private val onDelete: () -> Unit,
    private val onRecall: () -> Unit,
    private val onMultipleChoice: () -> Unit,
    private val onForward: () -> Unit,
    private val onQuote: () -> Unit,
    private val position: MutableState<Offset>,
    private val isRead: Boolean
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        VibrationUtils.vibrateLongPress()
        // 截取当前视图，交给弹出的操作菜单使用
        val bitmap = view.drawToBitmap()
        // TextMessagePopupContent(...) returns a composable, and the trailing () calls it inside
        // this lambda. onShowDialogCallback is passed on with the other inputs.
        val content: @Composable () -> Unit = {
            TextMessagePopupContent(
                context = context,
                message = message,
                onCopy = onCopy,
                onDelete = onDelete,
                onRecall = onRecall,
                onMultipleChoice = onMultipleChoice,
                onForward = onForward,
                onQuote = onQuote,
                fullScreenBitmap = bitmap,
                onShowDialogCallback = onShowDialogCallback,
                position = position,
                isRead = isRead
            )()
        }
        // The menu becomes visible only once this callback receives the content; nothing is drawn
        // here directly.
        onShowDialogCallback(content)
    }
}
