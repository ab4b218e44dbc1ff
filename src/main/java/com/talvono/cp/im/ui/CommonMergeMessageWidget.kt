/*
 * Shows a merged chat record as a fixed 230dp white card with a title, up to four preview lines
 * and a footer. A tap runs onItemClick through a tap listener object. The long-press listener gets
 * the view, the dialog callback, the position state, the message and the actions, and is attached
 * only when delete is given.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.im.ui.bean.MergeMessageBean

/**
 * Card of a merged chat record: its title, the first preview lines and "聊天记录". A tap runs
 * [onItemClick] (opens the record); a long press opens the operation menu with the actions given
 * (none: no menu).
 */
@Composable
fun CommonMergeMessageWidget(
    isSelf: Boolean,
    message: MergeMessageBean,
    onDelete: (() -> Unit)? = null,
    onRecall: (() -> Unit)? = null,
    onGroupRecall: (() -> Unit)? = null,
    onMultipleChoice: (() -> Unit)? = null,
    onForward: (() -> Unit)? = null,
    onItemClick: () -> Unit,
    onShowDialogCallback: ((@Composable () -> Unit)?) -> Unit,
) {
    val view = LocalView.current
    val context = LocalContext.current
    // Holds the card's root position from the last layout, passed as state to the long-press
    // listener.
    val position = remember { mutableStateOf(Offset.Zero) }
    Column(
        modifier = Modifier
            .onGloballyPositioned { position.value = it.positionInRoot() }
            .width(230.dp)
            .background(Color.White, RoundedCornerShape(8.dp))
            .pointerInput(message) {
                // Keyed on message, so the listener restarts only when a different record is
                // bound. Missing recall, multi-select and forward actions become empty lambdas,
                // while group recall stays nullable.
                detectTapGestures(
                    onTap = MergeMessageTapListener(onItemClick),
                    onLongPress = if (onDelete != null) MergeMessageLongPressListener(
                        view, onShowDialogCallback, context, isSelf, message, onDelete, onRecall ?: {},
                        onGroupRecall, onMultipleChoice ?: {}, onForward ?: {}, position, onItemClick
                    ) else null
                )
            }
            .padding(12.dp)
    ) {
        // A long title ends in an ellipsis on its single line.
        Text(text = message.title, fontSize = 15.sp, color = Color(0xFF333333), maxLines = 1, overflow = TextOverflow.Ellipsis)
        // At most four previews are shown: a list of ten shows its first four, and an empty list
        // shows none, putting the divider right under the title.
        message.getPreviewList().take(4).forEach {
            Text(text = it, fontSize = 12.sp, color = Color(0xFF999999), maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The divider and footer are drawn whatever the preview count is.
        HorizontalDivider(modifier = Modifier.padding(vertical = 6.dp), color = Color(0xFFF2F2F2))
        Text(text = "聊天记录", fontSize = 12.sp, color = Color(0xFF999999))
    }
}
