/*
 * Decodes an image file at reduced resolution. A bounds-only pass reads the full size first, then
 * the real decode uses the largest power-of-two sample size that keeps both sides at or above the
 * request.
 */
package com.talvono.cp.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtils {

    /** 按请求的宽高缩小采样读取图片 */
    fun getBitmapFromFilePath(path: String, reqWidth: Int, reqHeight: Int): Bitmap {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var sampleSize = 1
        if (reqWidth > 0 && reqHeight > 0) {
            // Example: a 4000x3000 file with a 1000x700 request doubles to 4 and stops there,
            // because 4000/8 is below 1000; it decodes at about 1000x750. A zero or negative
            // request keeps the sample size at 1.
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2
            }
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(path, options)
    }
}
