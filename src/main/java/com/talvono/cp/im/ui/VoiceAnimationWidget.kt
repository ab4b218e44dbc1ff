/*
 * Shows a counting overlay during a voice recording and ends the recording itself when the limit
 * is reached. One LaunchedEffect ticks the seconds state once a second, and that state drives the
 * large number; isCancel changes only the colour and the hint.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.util.MediaRecorderUtil
import kotlinx.coroutines.delay

/** Longest voice message, in seconds. */
private const val MAX_VOICE_SECONDS = 60

/**
 * Overlay while hold-to-talk records: the elapsed seconds and whether releasing sends or, after
 * sliding up ([isCancel]), cancels. At 60 s the recording stops and [onTimeout] gets its file
 * path and length in ms.
 */
@Composable
fun VoiceAnimationWidget(isCancel: Boolean, onTimeout: (String, Long) -> Unit) {
    // Starts again from 0 each time the widget enters the composition, because the count is kept
    // only by remember.
    var seconds by remember { mutableIntStateOf(0) }
    // Keyed on Unit, the loop runs once per entry into the composition; if the widget leaves
    // earlier, the coroutine is cancelled and onTimeout is never called.
    LaunchedEffect(Unit) {
        // Sixty one-second delays take the count from 0 to 60, and then the loop ends.
        while (seconds < MAX_VOICE_SECONDS) {
            delay(1000)
            seconds++
        }
        // The length passed is always the constant 60000 ms, not a measured duration; when
        // stopRecorder returns null, the path sent is empty.
        onTimeout(MediaRecorderUtil.stopRecorder()?.path ?: "", MAX_VOICE_SECONDS * 1000L)
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .size(160.dp)
                .background(
                    if (isCancel) Color(0xCCFA5151) else Color(0xCC000000),
                    RoundedCornerShape(12.dp)
                )
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = "${seconds}\"", fontSize = 36.sp, color = Color.White, modifier = Modifier.weight(1f))
            Text(
                text = if (isCancel) "松开手指，取消发送" else "手指上滑，取消发送",
                fontSize = 13.sp,
                color = Color.White,
                textAlign = TextAlign.Center
            )
        }
    }
}
