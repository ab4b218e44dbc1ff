/*
 * Copies a video to a temporary file on a new background thread and posts either the copied file
 * or the failure to the main looper.
 */
package com.talvono.cp.util

import android.os.Handler
import android.os.Looper
import java.io.File

object VideoUtils {

    /**
     * 在后台线程生成待上传的视频文件（调用方上传后会删除它，所以交出的是副本），结果回到主线程。
     * 没有可用的转码库，副本保持原编码。
     */
    fun compressVideo(source: File, onSuccess: (File?) -> Unit, onError: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            try {
                // The copy keeps the source extension, or uses mp4 when the name has none; any
                // failure to create or copy the file goes to onError.
                val out = File.createTempFile("video_", ".${source.extension.ifEmpty { "mp4" }}")
                source.copyTo(out, overwrite = true)
                handler.post { onSuccess(out) }
            } catch (e: Exception) {
                handler.post { onError() }
            }
        }.start()
    }
}
