/*
 * Media helpers. One grabs a video frame with MediaMetadataRetriever, releasing the retriever in
 * finally on every path; the other writes a bitmap as quality-80 JPEG into the app cache under a
 * time-based name.
 */
package com.talvono.cp.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.File

object ImageUtils {

    /** 视频第一帧 */
    fun getVideoThumb(path: String): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // Any exception from setting the source or extracting the frame returns null.
            retriever.frameAtTime
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    /** 以 JPEG 写入缓存目录 */
    fun compressImage(context: Context, bitmap: Bitmap?): File {
        val file = File(context.cacheDir, "thumb_${System.currentTimeMillis()}.jpg")
        // A null bitmap makes requireNotNull throw IllegalArgumentException after the file has
        // already been opened for writing.
        file.outputStream().use { requireNotNull(bitmap).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file
    }
}
