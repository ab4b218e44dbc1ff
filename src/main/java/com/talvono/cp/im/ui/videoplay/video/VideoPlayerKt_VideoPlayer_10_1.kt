/*
 * Full-screen change handler: every new state is written into the shared MutableState, and
 * onFullScreenEnter is called only when entering full screen.
 */
package com.talvono.cp.im.ui.videoplay.video

import androidx.compose.runtime.MutableState

// 记录全屏状态，进入全屏时回调
internal class VideoPlayerKt_VideoPlayer_10_1(
    private val onFullScreenEnter: () -> Unit,
    private val isFullScreenModeEntered: MutableState<Boolean>
) : Function1<Boolean, Unit> {
  override fun invoke(isFullScreen: Boolean) {
    isFullScreenModeEntered.value = isFullScreen
    if (isFullScreen) {
      onFullScreenEnter()
    }
  }
}
