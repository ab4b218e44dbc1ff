/*
 * On a tap, sets the playing flag and starts playing s. PlaybackCompletedAction clears the flag
 * once playback ends.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import com.talvono.cp.util.MediaRecorderUtil

internal class PlayVoiceAction(val s: String, val isPlaying: MutableState<Boolean>) : (Offset) -> Unit {
    override fun invoke(currentOffset: Offset) {
        isPlaying.value = true
        MediaRecorderUtil.play(
            s,
            PlaybackCompletedAction(isPlaying)
        )
    }
}
