/*
 * Logs each non-null playback error from a collected flow at error level under the tag
 * VideoPlayer; null values are ignored.
 */
package com.talvono.cp.im.ui.videoplay.video

import android.util.Log

import androidx.media3.exoplayer.ExoPlaybackException

import kotlinx.coroutines.flow.FlowCollector

object VideoPlayerKt_VideoPlayer2_14_2 : FlowCollector<ExoPlaybackException?> {
  override suspend fun emit(value: ExoPlaybackException?) {
    value?.let { Log.e("VideoPlayer", "播放器错误: ${it.message}") }
  }
}
