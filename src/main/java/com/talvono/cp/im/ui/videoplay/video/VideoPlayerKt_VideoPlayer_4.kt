/*
 * Callback that receives an ExoPlayer and leaves it untouched.
 */
package com.talvono.cp.im.ui.videoplay.video

import androidx.media3.exoplayer.ExoPlayer

object VideoPlayerKt_VideoPlayer_4 : Function1<ExoPlayer, Unit> {
  override fun invoke(it: ExoPlayer) {
  }
}
