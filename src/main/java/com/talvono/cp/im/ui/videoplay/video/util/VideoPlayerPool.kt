package com.talvono.cp.im.ui.videoplay.video.util

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer

/**
 * Reuses ExoPlayer instances between video items: a released player goes back to the pool and
 * the next item with the same seek increments takes it; clear() frees all idle players.
 */
object VideoPlayerPool {
    private val idle = mutableListOf<Pair<Pair<Long, Long>, ExoPlayer>>()
    private val inUse = mutableMapOf<ExoPlayer, Pair<Long, Long>>()

    @Synchronized
    fun acquirePlayer(context: Context, seekBackMs: Long, seekForwardMs: Long): ExoPlayer {
        val increments = seekBackMs to seekForwardMs
        val index = idle.indexOfFirst { it.first == increments }
        val player = if (index >= 0) {
            idle.removeAt(index).second
        } else {
            ExoPlayer.Builder(context.applicationContext)
                .setSeekBackIncrementMs(seekBackMs)
                .setSeekForwardIncrementMs(seekForwardMs)
                .build()
        }
        inUse[player] = increments
        return player
    }

    @Synchronized
    fun releasePlayer(player: ExoPlayer) {
        val increments = inUse.remove(player) ?: return
        player.stop()
        player.clearMediaItems()
        idle += increments to player
    }

    @Synchronized
    fun clear() {
        idle.forEach { it.second.release() }
        idle.clear()
    }
}
