/*
 * Plays short sounds from raw resources through a single shared MediaPlayer, and does nothing when
 * the stored "CLOSE_VOICE" flag is true. Each new play releases the current player first, so
 * sounds replace each other instead of overlapping. Completion and error both end in release,
 * which clears the player and the prepared state so the next play starts fresh.
 */
package com.talvono.cp.util

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import com.talvono.cp.extens.getMmkvBooleanValue

@SuppressLint("StaticFieldLeak")
object LocalAudioPlayer : MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {

    private var mediaPlayer: MediaPlayer? = null
    private var isPrepared = false
    private var listener: AudioPlayerListener? = null

    // 状态回调接口
    interface AudioPlayerListener {
        fun onPrepared() {}
        fun onCompletion() {}
        fun onError(message: String) {}
        fun onPlay() {}
        fun onPause() {}
        fun onStop() {}
        fun onRelease() {}
    }

    fun init(context: Context) {
    }

    private fun setupMediaPlayer() {
    }

    fun playFromRaw(context: Context, rawResId: Int, isLooping: Boolean = false) {
        // When the flag is true the method returns before release, so a sound that is already
        // playing keeps playing.
        val isClose= "CLOSE_VOICE".getMmkvBooleanValue()
        if(isClose)return
        // Stops and frees any earlier sound, so a new call replaces it.
        release()
        // MediaPlayer.create hands back an already prepared player, which is why start is called
        // directly here and onPrepared is not involved.
        MediaPlayer.create(context, rawResId).apply {
            mediaPlayer = this
            mediaPlayer?.isLooping = isLooping
            mediaPlayer?.start()
        }
        listener?.onPlay()
    }


    // 释放资源
    fun release() {
        // With no player held this does nothing, and onRelease is not reported.
        mediaPlayer?.apply {
            release()
            mediaPlayer = null
            isPrepared = false
            listener?.onRelease()
        }
    }

    // MediaPlayer回调
    override fun onPrepared(mp: MediaPlayer) {
        isPrepared = true
        listener?.onPrepared()
        mp.start()
        listener?.onPlay()
    }

    override fun onCompletion(mp: MediaPlayer) {
        listener?.onCompletion()
        // Freeing the player here lets the next playFromRaw begin with a clean state.
        release()
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        val errorMsg = when (what) {
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> "不支持的音频格式"
            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> "连接超时"
            else -> "播放错误: $what"
        }
        listener?.onError(errorMsg)
        release()
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true
    }
}
