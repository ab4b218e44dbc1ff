/*
 * Holds one pooled ExoPlayer and its PlayerView for a list of media items. With a non-empty list,
 * init converts the items and queues them on the player, which forces the lazy player out of
 * VideoPlayerPool muted and with the listener attached; the view is built only on first access.
 * The listener turns isPlaying changes into the start and end callbacks. release() stops a playing
 * player, detaches view and listener, and hands the player back to the pool.
 */
package com.talvono.cp.im.ui.videoplay.video

import android.content.Context
import android.graphics.Color
import android.util.Log

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.talvono.cp.im.ui.videoplay.video.uri.VideoPlayerMediaItem
import com.talvono.cp.im.ui.videoplay.video.util.VideoPlayerPool

class VideoPlayerState internal constructor(
  context: Context,
  mediaItems: List<VideoPlayerMediaItem>,
  seekBeforeMilliSeconds: Long,
  seekAfterMilliSeconds: Long,
  onPlaybackStarted: () -> Unit,
  onPlaybackEnded: () -> Unit
) {
  /**
   * onPlaybackEnded fires on any switch to not playing, such as a pause or buffering, not only
   * when media finishes.
   */
  val listener: Player.Listener = object : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
      if (isPlaying) {
        onPlaybackStarted()
      } else {
        onPlaybackEnded()
      }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {}

    override fun onPlayerError(error: PlaybackException) {
    }
  }

  /**
   * With an empty media list nothing touches the player in init, so this pool acquisition is
   * deferred until first use.
   */
  val player: ExoPlayer by lazy {
    val player = VideoPlayerPool.acquirePlayer(context, seekBeforeMilliSeconds, seekAfterMilliSeconds)
    player.volume = 0f
    player.addListener(listener)
    player
  }

  val playerView: PlayerView by lazy {
    val view = PlayerView(context)
    // 可选：设置播放器视图
    view.useArtwork = false
    view.setBackgroundColor(Color.BLACK)
    view.player = player
    view.useController = true
    view
  }

  init {
    setupMediaItems(mediaItems, context)
  }

  private fun setupMediaItems(mediaItems: List<VideoPlayerMediaItem>, context: Context) {
    if (mediaItems.isNotEmpty()) {
      val playerMediaItems = mediaItems.map { it.toExoPlayerMediaItem(context) }
      player.setMediaItems(playerMediaItems)
      Log.d(TAG, "初始化设置媒体项: ${mediaItems.size} 个, playWhenReady: ${player.playWhenReady}")
    }
  }

  // 手动释放资源，避免泄漏
  fun release() {
    Log.d(TAG, "释放播放器资源")
    // A paused player is not stopped, so its queued media items remain when it is passed to
    // releasePlayer.
    if (player.isPlaying) {
      player.stop()
    }
    // Reading playerView here builds the view if it was never accessed, just to detach it.
    playerView.player = null
    player.removeListener(listener)
    VideoPlayerPool.releasePlayer(player)
  }

  companion object {
    private const val TAG = "VideoPlayer"
  }
}
