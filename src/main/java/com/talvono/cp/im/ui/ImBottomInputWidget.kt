/*
 * Builds the chat input bar as one Column: either a single banned hint, or an input row followed
 * by an optional quote row and an optional row of menu icons. The menu, emoji and voice-label
 * flags come from the caller and are only toggled back through callbacks, so they change on screen
 * only when the parent passes the new value in. Only the voice/keyboard mode is kept here. The
 * hold-to-talk gesture shares its pressed, cancelled, start-position and down-time holders with
 * handleVoiceGesture, and CancelledMutableState turns every change of the cancelled flag into an
 * onVoiceCancel call.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ui.bean.ReplyPreviewBean
import com.talvono.cp.util.MediaRecorderUtil
import com.talvono.cp.widget.ChatInputWidget
import kotlin.jvm.internal.Ref

/**
 * The chat's input bar: voice/keyboard switch, the text field (or hold-to-talk), emoji, "+"
 * (menu) or "发送", a row of quick menu icons ([menuList]) and the quoted message with its clear
 * button. While [isBanned] only the hint "禁言中" shows.
 *
 * [onVoiceToggle] reports the hold (true while recording), [onVoiceCancel] whether the finger
 * slid up to cancel, [onVoiceFile] the finished recording (path, ms); [onAt] runs when "@" is
 * typed.
 */
@Composable
fun ImBottomInputWidget(
    modifier: Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    isShowBottomMenu: Boolean,
    isShowBottomEmoji: Boolean,
    isShowVoice: Boolean,
    menuList: List<Pair<String, Int>>,
    referredMessage: ReplyPreviewBean?,
    isBanned: Boolean,
    onSend: () -> Unit,
    onMenuClick: (String) -> Unit,
    onClearReferredMessage: () -> Unit,
    onMenuToggle: (Boolean) -> Unit,
    onEmojiToggle: (Boolean) -> Unit,
    onVoiceToggle: (Boolean) -> Unit,
    onVoiceCancel: (Boolean) -> Unit,
    onVoiceFile: (String, Long) -> Unit,
    onAt: (Int) -> Unit,
) {
    val context = LocalContext.current
    // This flag is remembered, so it survives recomposition but starts in keyboard mode each time
    // the widget enters composition. It also decides between "发送" and "+" further down.
    var isVoiceMode by remember { mutableStateOf(false) }
    // These are holder objects rather than plain values because they are handed to the gesture
    // loop below, which keeps running long after this composition. downTime is a mutable long cell
    // for the same reason.
    val isLongPressed = remember { mutableStateOf(false) }
    val isCancelled = remember { mutableStateOf(false) }
    val initialPosition = remember { mutableStateOf(Offset.Zero) }
    val downTime = remember { Ref.LongRef() }
    Column(modifier = modifier.background(Color(0xFFF7F7F7))) {
        // Banned hides everything else, including the quote row and the menu icons, and leaves
        // only a 56dp-high hint.
        if (isBanned) {
            Text(
                text = "禁言中",
                fontSize = 14.sp,
                color = Color(0xFF999999),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(top = 18.dp),
            )
        } else {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = if (isVoiceMode) "键盘" else "语音",
                fontSize = 14.sp,
                color = Color(0xFF333333),
                modifier = Modifier.clickableNoRipper { isVoiceMode = !isVoiceMode }
            )
            Spacer(modifier = Modifier.width(8.dp))
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 38.dp)
                    .background(Color.White, RoundedCornerShape(6.dp)),
                contentAlignment = Alignment.Center
            ) {
                if (isVoiceMode) {
                    // The label follows isShowVoice from the caller, not the local press state, so
                    // it switches to "松开 结束" only once the parent reacts to onVoiceToggle(true).
                    Text(
                        text = if (isShowVoice) "松开 结束" else "按住 说话",
                        fontSize = 15.sp,
                        color = Color(0xFF333333),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 9.dp)
                            .pointerInput(Unit) {
                                // pointerInput is keyed on Unit, so this loop is not restarted on
                                // recomposition and keeps the callbacks and holders it captured
                                // when it first ran.
                                awaitPointerEventScope {
                                    handleVoiceGesture(
                                        context,
                                        { pressed ->
                                            if (pressed) MediaRecorderUtil.startRecorder()
                                            // On a press the recorder is started before the caller
                                            // is told. A release passes false straight through
                                            // without touching the recorder here.
                                            onVoiceToggle(pressed)
                                        },
                                        downTime,
                                        onVoiceFile,
                                        isLongPressed,
                                        CancelledMutableState(isCancelled, onVoiceCancel),
                                        initialPosition
                                    )
                                }
                            },
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center
                    )
                } else {
                    // In voice mode this field is not composed, but the text lives in the caller's
                    // value, so switching back to keyboard mode shows it again.
                    ChatInputWidget(
                        value = value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        onAtCallback = onAt,
                        onValueChange = onValueChange
                    )
                }
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The tap asks for the opposite of the caller's current emoji flag, and the blue
            // colour marks the emoji panel as open.
            Text(
                text = "表情",
                fontSize = 14.sp,
                color = if (isShowBottomEmoji) Color(0xFF2D68FF) else Color(0xFF333333),
                modifier = Modifier.clickableNoRipper { onEmojiToggle(!isShowBottomEmoji) }
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Example: text "hi" in keyboard mode shows "发送". The same text in voice mode, or an
            // empty field, shows "+" instead, so sending needs keyboard mode.
            if (value.text.isNotEmpty() && !isVoiceMode) {
                Text(
                    text = "发送",
                    fontSize = 14.sp,
                    color = Color.White,
                    modifier = Modifier
                        .background(Color(0xFF2D68FF), RoundedCornerShape(4.dp))
                        .clickableNoRipper(onClick = onSend)
                        .padding(horizontal = 10.dp, vertical = 6.dp)
                )
            } else {
                Text(
                    text = "+",
                    fontSize = 24.sp,
                    color = Color(0xFF333333),
                    modifier = Modifier.clickableNoRipper { onMenuToggle(!isShowBottomMenu) }
                )
            }
        }
        // A quote whose abstract is null still shows this row, with empty text and only the clear
        // button.
        if (referredMessage != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .padding(bottom = 6.dp)
                    .background(Color(0xFFEDEDED), RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = referredMessage.messageAbstract ?: "",
                    fontSize = 12.sp,
                    color = Color(0xFF666666),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                Text(
                    text = "✕",
                    fontSize = 12.sp,
                    color = Color(0xFF999999),
                    modifier = Modifier.clickableNoRipper(onClick = onClearReferredMessage)
                )
            }
        }
        if (menuList.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 8.dp),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween
            ) {
                // SpaceBetween spreads the icons across the row width, and each item receives the
                // whole list plus its index rather than its own pair.
                menuList.indices.forEach { index ->
                    ImBottomMenuItem(index, menuList, isBanned, onMenuClick)
                }
            }
        }
        }
    }
}

/** The cancelled flag of the hold-to-talk gesture, which also reports each change. */
internal class CancelledMutableState(
    private val state: androidx.compose.runtime.MutableState<Boolean>,
    private val onChange: (Boolean) -> Unit,
) : androidx.compose.runtime.MutableState<Boolean> by state {
    /**
     * Every MutableState member not overridden here goes straight to state through delegation, and
     * only writes through value are reported.
     */
    override var value: Boolean
        get() = state.value
        set(value) {
            // The callback fires before the write and only on a real change. For example,
            // false→true calls onChange(true), a second true does nothing, and a later false calls
            // onChange(false).
            if (state.value != value) onChange(value)
            state.value = value
        }
}
