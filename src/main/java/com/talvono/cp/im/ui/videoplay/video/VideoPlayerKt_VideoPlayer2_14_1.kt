/*
 * Returns the wrapped ExoPlayer's current playerError on each call, which is null while the player
 * has no error.
 */
package com.talvono.cp.im.ui.videoplay.video

import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer

internal class VideoPlayerKt_VideoPlayer2_14_1(
    private val player: ExoPlayer
) : Function0<ExoPlaybackException?> {
  override fun invoke(): ExoPlaybackException? = player.playerError
}
