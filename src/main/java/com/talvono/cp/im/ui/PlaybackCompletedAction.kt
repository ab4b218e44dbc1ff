/*
 * Runs when playback ends: it clears the playing flag and shows a toast only if playback failed.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

import com.hjq.toast.Toaster

internal class PlaybackCompletedAction(val isPlaying: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        isPlaying.value = false
        if (!success) {
            Toaster.show("播放失败")
        }
    }
}
