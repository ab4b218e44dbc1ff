/*
 * Draws a voice message as a row of wave icon, spacer and seconds label, coloured for the sender's
 * side. The playback state lives in this bubble: the tap action gets the path and the isPlaying
 * state, and the player icon is fed its current value. The long-press action gets the view, the
 * dialog callback, the position state, the path, the duration and the actions, and is attached
 * only when delete is given.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.widget.QQVoicePlayer

/**
 * Voice bubble: wave and length (s); the width grows with the length. A tap plays [path]; a long
 * press opens the operation menu with the actions given (none: no menu).
 */
@Composable
fun CommonVoiceWidget(
    message: BaseMessageBean,
    path: String,
    duration: Int,
    isSelf: Boolean,
    onDelete: (() -> Unit)? = null,
    onRecall: (() -> Unit)? = null,
    onGroupRecall: (() -> Unit)? = null,
    onMultipleChoice: (() -> Unit)? = null,
    onForward: (() -> Unit)? = null,
    onQuote: (() -> Unit)? = null,
    onShowDialogCallback: ((@Composable () -> Unit)?) -> Unit,
) {
    val view = LocalView.current
    val context = LocalContext.current
    // Root position of the bubble from the latest layout, handed to the long-press action as
    // state.
    val position = remember { mutableStateOf(Offset.Zero) }
    // Remembered without a key, so it survives recomposition of this bubble; it is passed to the
    // tap action and read for the wave icon.
    val isPlaying = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .onGloballyPositioned { position.value = it.positionInRoot() }
            .background(
                if (isSelf) Constants.MY_BG_COLOR else Constants.OTHER_BG_COLOR,
                RoundedCornerShape(Constants.BG_RADIUS)
            )
            .pointerInput(message) {
                // Keyed on message, so a new path or duration alone does not restart the detector.
                // Missing recall, multi-select, forward and quote actions become empty lambdas,
                // while group recall stays nullable.
                detectTapGestures(
                    onTap = PlayVoiceAction(path, isPlaying),
                    onLongPress = if (onDelete != null) LongPressAction(
                        view, onShowDialogCallback, context, isSelf, message, onDelete, onRecall ?: {},
                        onGroupRecall, onMultipleChoice ?: {}, onForward ?: {}, onQuote ?: {}, position, path, duration
                    ) else null
                )
            }
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The wave gets isPlaying.value, so when the state changes, recomposition redraws it; its
        // own toggle is given CommonVoiceWidgetNoOp.
        QQVoicePlayer(isPlaying = isPlaying.value, onPlayPauseToggle = CommonVoiceWidgetNoOp)
        // The spacer grows 2dp per second, clamped to 1–60 s: 0 s gives 2dp, 10 s gives 20dp, and
        // 90 s is capped at 120dp.
        Spacer(modifier = Modifier.width((duration.coerceIn(1, 60) * 2).dp))
        // The label shows the raw, unclamped value, so 90 s reads 90".
        Text(
            text = "$duration\"",
            color = if (isSelf) Constants.MY_TEXT_COLOR else Constants.OTHER_TEXT_COLOR
        )
    }
}
