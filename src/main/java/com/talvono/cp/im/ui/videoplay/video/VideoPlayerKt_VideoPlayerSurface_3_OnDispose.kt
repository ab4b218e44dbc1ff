/*
 * Compose DisposableEffect cleanup that, only when autoDispose is true, releases the ExoPlayer and
 * then removes the lifecycle observer; when autoDispose is false, dispose does nothing.
 */
package com.talvono.cp.im.ui.videoplay.video

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.exoplayer.ExoPlayer

  // 在销毁时释放播放器资源
internal class VideoPlayerKt_VideoPlayerSurface_3_OnDispose(
    private val autoDispose: Boolean,
    private val player: ExoPlayer,
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
  override fun dispose() {
    if (autoDispose) {
      player.release()
      // 从生命周期上分离
      lifecycle.removeObserver(observer)
    }
  }
}
