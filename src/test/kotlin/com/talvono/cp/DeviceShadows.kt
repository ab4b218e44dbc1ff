package com.talvono.cp

import android.media.MediaRecorder
import android.os.Handler
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.URL

/** AppRunner's microphone: the recorder writes what it heard (silence) to its output file, as AMR-NB frames of 20 ms. */
@Implements(MediaRecorder::class)
class ShadowRecorder : ShadowMediaRecorder() {
    private var started = 0L

    @Implementation
    override fun start() = super.start().also { started = SystemClock.uptimeMillis() }

    @Implementation
    override fun stop() {
        super.stop()
        val frames = ((SystemClock.uptimeMillis() - started) / 20).toInt()
        File(outputPath).writeBytes("#!AMR\n".toByteArray() + ByteArray(frames * 32) { if (it % 32 == 0) 0x3C else 0 })
    }
}

/** AppRunner's speaker: a player takes any source and plays it for its length (an AMR clip's frames, else 1 s), printed. */
fun playAnySource() = ShadowMediaPlayer.setMediaInfoProvider { source ->
    val name = ReflectionHelpers.getField<String>(source, "dataSource")
    val bytes = runCatching { if (name.startsWith("http")) URL(name).readBytes() else File(name).readBytes() }
        .getOrNull()?.takeIf { it.size > 6 && String(it, 0, 6) == "#!AMR\n" }
    var told = false // once, though it loops
    ShadowMediaPlayer.MediaInfo(bytes?.let { (it.size - 6) / 32 * 20 } ?: 1000, 0).apply {
        scheduleEventAtOffset(duration) { player, shadow -> // after the completion, which restarts a looping player
            if (!told) println("+++ played $name ($duration ms)").also { told = true }
            // Robolectric schedules a restarted loop's end twice, doubling each round: one is dropped
            if (player.isLooping) ReflectionHelpers.getField<Handler>(shadow, "handler").removeMessages(ShadowMediaPlayer.MEDIA_EVENT)
        }
    }
}
