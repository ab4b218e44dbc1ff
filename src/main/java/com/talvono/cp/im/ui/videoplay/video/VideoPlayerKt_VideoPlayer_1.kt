/*
 * Callback taking a Long argument that ignores it and returns.
 */
package com.talvono.cp.im.ui.videoplay.video

object VideoPlayerKt_VideoPlayer_1 : Function1<Long, Unit> {
  override fun invoke(it: Long) {
  }
}
