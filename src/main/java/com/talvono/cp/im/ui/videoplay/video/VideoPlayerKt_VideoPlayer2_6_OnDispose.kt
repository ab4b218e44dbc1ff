/*
 * Compose DisposableEffect cleanup: on disposal it removes the held observer from the lifecycle,
 * so later lifecycle events no longer reach it.
 */
package com.talvono.cp.im.ui.videoplay.video

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

  // 管理生命周期
internal class VideoPlayerKt_VideoPlayer2_6_OnDispose(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
  override fun dispose() {
    // 从生命周期上分离
    lifecycle.removeObserver(observer)
  }
}
