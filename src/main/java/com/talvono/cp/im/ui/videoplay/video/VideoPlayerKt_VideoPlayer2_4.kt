/*
 * Placeholder no-argument callback whose invocation performs no work at all.
 */
package com.talvono.cp.im.ui.videoplay.video

object VideoPlayerKt_VideoPlayer2_4 : Function0<Unit> {
  override fun invoke() {
  }
}
