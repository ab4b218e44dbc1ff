/*
 * Callback that accepts a Long position and does nothing with it.
 */
package com.talvono.cp.im.ui.videoplay.video

object VideoPlayerKt_VideoPlayer2_1 : Function1<Long, Unit> {
  override fun invoke(position: Long) {
  }
}
