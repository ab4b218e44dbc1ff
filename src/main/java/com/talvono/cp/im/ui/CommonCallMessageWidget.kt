/*
 * Renders a call-history entry as a single text bubble and formats the call length for it. The
 * bubble records its root position on every layout and hands that state, with the callbacks, to
 * tap and long-press handler objects. The long-press handler is attached only when a delete action
 * exists, with missing recall and multi-select actions replaced by empty lambdas.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.custom.call.CustomImCallMessageContent
import java.util.Locale

/**
 * Call record bubble: "[语音通话]"/"[视频通话]" and its length when the call was answered. A tap
 * runs [callType] (calls again); a long press opens the operation menu (delete, recall when
 * given, multi-select).
 */
@Composable
fun CommonCallMessageWidget(
    isSelf: Boolean,
    content: CustomImCallMessageContent,
    callType: () -> Unit,
    delete: (() -> Unit)? = null,
    recall: (() -> Unit)? = null,
    multipleChoice: (() -> Unit)? = null,
    dialogWidget: ((@Composable () -> Unit)?) -> Unit,
) {
    val view = LocalView.current
    val context = LocalContext.current
    // onGloballyPositioned refreshes this on each layout, and it is passed on as a state object,
    // so whatever reads it later gets the latest value.
    val position = remember { mutableStateOf(Offset.Zero) }
    // A missing data block or duration counts as 0, which drops the length suffix.
    val duration = content.data?.duration ?: 0L
    Text(
        text = content.conversationDigest() + if (duration > 0) " " + formatMillisecondsToHms(duration) else "",
        color = if (isSelf) Constants.MY_TEXT_COLOR else Constants.OTHER_TEXT_COLOR,
        modifier = Modifier
            .onGloballyPositioned { position.value = it.positionInRoot() }
            .background(
                if (isSelf) Constants.MY_BG_COLOR else Constants.OTHER_BG_COLOR,
                RoundedCornerShape(Constants.BG_RADIUS)
            )
            .pointerInput(content) {
                // The detector is keyed on content, so it restarts only when the content changes;
                // new callback lambdas alone do not restart it.
                detectTapGestures(
                    onTap = CommonCallMessageWidgetClickHandler(callType),
                    onLongPress = if (delete != null) CommonCallMessageWidgetLongPressHandler(
                        view, dialogWidget, context, isSelf, content, delete, recall ?: {},
                        multipleChoice ?: {}, position, callType
                    ) else null
                )
            }
            .padding(horizontal = 12.dp, vertical = 10.dp)
    )
}

/** A length in ms as "mm:ss", or "H:mm:ss" from one hour on. */
fun formatMillisecondsToHms(ms: Long): String {
    // Integer division drops the remainder, so 59999 ms counts as 59 seconds.
    val seconds = ms / 1000
    val h = seconds / 3600
    // This gives the minutes within the hour. For 3725000 ms: 3725 s, h 1, m 2, s 5, printed as
    // "1:02:05"; 65000 ms prints as "01:05".
    val m = seconds % 3600 / 60
    val s = seconds % 60
    // Locale.US keeps the digits ASCII whatever the device locale is.
    return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
    else String.format(Locale.US, "%02d:%02d", m, s)
}
