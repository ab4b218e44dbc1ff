/*
 * Plays one raw audio resource at a time through a single MediaPlayer held by this singleton and
 * reports playback events to an optional listener. playFromRaw returns early when the stored
 * CLOSE_VOICE flag is true or a clip is still playing; otherwise it releases the old player, then
 * creates and starts a new one. The completion and error callbacks both end in release, which
 * nulls the player, resets isPrepared and sends onRelease.
 */
package com.talvono.cp.voice

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import com.talvono.cp.extens.getMmkvBooleanValue

@SuppressLint("StaticFieldLeak")
object CallAudioPlayer : MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {

    private var mediaPlayer: MediaPlayer? = null
    private var listener: AudioPlayerListener? = null
    private var isPrepared = false

    interface AudioPlayerListener {
        fun onPrepared() {}
        fun onPlay() {}
        fun onPause() {}
        fun onStop() {}
        fun onCompletion() {}
        fun onRelease() {}
        fun onError(message: String) {}
    }

    fun init(context: Context) {
    }

    private fun setupMediaPlayer() {
    }

    fun playFromRaw(context: Context, rawResId: Int, isLooping: Boolean = false) {
        if(getMmkvBooleanValue("CLOSE_VOICE")) return
        if (mediaPlayer?.isPlaying == true) return
        release()
        mediaPlayer = MediaPlayer.create(context, rawResId).apply {
            // create returns null on failure, so the apply receiver is nullable and start is then
            // skipped.
            this?.isLooping = isLooping
        }
        mediaPlayer?.start()
        listener?.onPlay()
    }

    fun release() {
        mediaPlayer?.let {
            it.release()
            mediaPlayer = null
            isPrepared = false
            listener?.onRelease()
        }
    }

    override fun onPrepared(mp: MediaPlayer) {
        isPrepared = true
        listener?.onPrepared()
        mp.start()
        listener?.onPlay()
    }

    override fun onCompletion(mp: MediaPlayer) {
        listener?.onCompletion()
        release()
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        val errorMessage = when (what) {
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> "不支持的音频格式"
            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> "连接超时"
            else -> "播放错误: $what"
        }
        listener?.onError(errorMessage)
        release()
        // Returning true marks the error as handled, so onCompletion is not called after it.
        return true
    }
}
