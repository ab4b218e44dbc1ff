/*
 * Provides the two text bubbles, one for others' messages and one for own messages, plus the strip
 * that shows the quoted original under a reply. Each bubble records its root position on layout
 * and passes it, with the view, the dialog callback and the actions, to a long-press listener
 * object. The others' bubble shows only the time; the own bubble shows a time row that also takes
 * the read flag.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.im.ui.bean.QuoteMessageBean
import com.talvono.cp.event.ClickReferredMessageEvent
import com.talvono.cp.extens.clickableNoRipper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import org.greenrobot.eventbus.EventBus

/**
 * Text bubble of a message from someone else: the text and its time. A long press opens the
 * operation menu (copy, delete, group recall when given, multi-select, forward, quote) through
 * [onShowDialogCallback].
 */
@Composable
fun CommonTextWidget1(
    message: TextMessageBean,
    atUserList: List<String>? = null,
    onCopy: () -> Unit = {},
    onDelete: () -> Unit = {},
    onGroupRecall: (() -> Unit)? = null,
    onMultipleChoice: () -> Unit = {},
    onForward: () -> Unit = {},
    onQuote: () -> Unit = {},
    onShowDialogCallback: ((@Composable () -> Unit)?) -> Unit,
) {
    val view = LocalView.current
    val context = LocalContext.current
    // Filled in by onGloballyPositioned on each layout and handed to the listener as state.
    val position = remember { mutableStateOf(Offset.Zero) }
    Column(
        modifier = Modifier
            .onGloballyPositioned { position.value = it.positionInRoot() }
            .widthIn(max = 260.dp)
            .background(Constants.OTHER_BG_COLOR, RoundedCornerShape(Constants.OTHER_BG_RADIUS))
            .pointerInput(message) {
                // The listener is always attached here, with no check on the callbacks. The third
                // action slot gets an empty lambda, and a null atUserList becomes an empty list.
                detectTapGestures(
                    onLongPress = TextMessageLongPressListener(
                        view, onShowDialogCallback, context, onCopy, onDelete, {}, onGroupRecall,
                        onMultipleChoice, onForward, onQuote, position, message, atUserList ?: listOf()
                    )
                )
            }
            .padding(horizontal = 12.dp, vertical = 8.dp)
    ) {
        // A null text renders as an empty line.
        Text(text = message.text ?: "", color = Constants.OTHER_TEXT_COLOR, fontSize = Constants.CHAT_TEXT_SIZE)
        // Draws nothing unless the message is a quote.
        QuotePreview(message)
        // MessageTimeText returns something callable, and the trailing parentheses invoke it right
        // away inside this column.
        MessageTimeText(message, null)()
    }
}

/**
 * Text bubble of an own message: the text, its time and the read tick ([isRead]). A long press
 * opens the operation menu through [onShowDialogCallback]; a bubble drawn inside that menu gets
 * no actions.
 */
@Composable
fun CommonTextWidget2(
    isRead: Boolean,
    message: TextMessageBean,
    onCopy: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
    onRecall: (() -> Unit)? = null,
    onMultipleChoice: (() -> Unit)? = null,
    onForward: (() -> Unit)? = null,
    onQuote: (() -> Unit)? = null,
    onShowDialogCallback: ((@Composable () -> Unit)?) -> Unit,
) {
    val view = LocalView.current
    val context = LocalContext.current
    // Tracks the position the same way as the other bubble: the latest layout wins.
    val position = remember { mutableStateOf(Offset.Zero) }
    Column(
        modifier = Modifier
            .onGloballyPositioned { position.value = it.positionInRoot() }
            .widthIn(max = 260.dp)
            .background(Constants.MY_BG_COLOR, RoundedCornerShape(Constants.BG_RADIUS))
            .then(
                if (onDelete != null) Modifier.pointerInput(message) {
                    // Reached only when onDelete is given, which is what leaves the copy shown
                    // inside the menu inert. The other missing actions become empty lambdas, and
                    // isRead is passed through.
                    detectTapGestures(
                        onLongPress = LongPressMenuOpener(
                            view, onShowDialogCallback, context, message, onCopy ?: {}, onDelete,
                            onRecall ?: {}, onMultipleChoice ?: {}, onForward ?: {}, onQuote ?: {}, position, isRead
                        )
                    )
                } else Modifier
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.End
    ) {
        // The text uses the own-message colour and the shared text size; null shows as empty.
        Text(text = message.text ?: "", color = Constants.MY_TEXT_COLOR, fontSize = Constants.CHAT_TEXT_SIZE)
        QuotePreview(message)
        // The first argument is null, and the row gets the message and the read flag.
        CommonTextWidget2TimeRow(null, message, isRead)
    }
}

/** The quoted message under a reply; a tap scrolls the chat to the original. */
@Composable
private fun QuotePreview(message: TextMessageBean) {
    // After this check, a smart cast makes message a QuoteMessageBean, so its abstract can be
    // read.
    if (message !is QuoteMessageBean) return
    // Shows at most two lines of the original's abstract, with null shown as empty. Padding before
    // the background leaves a 4dp gap above the tinted box. A tap posts a
    // ClickReferredMessageEvent with this message on the default EventBus.
    Text(
        text = message.originMsgAbstract ?: "",
        fontSize = 12.sp,
        color = Color(0xFF666666),
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .padding(top = 4.dp)
            .background(Color(0x1A000000), RoundedCornerShape(4.dp))
            .clickableNoRipper { EventBus.getDefault().post(ClickReferredMessageEvent(message)) }
            .padding(horizontal = 6.dp, vertical = 3.dp)
    )
}
