/*
 * Reads an image file's pixel width and height with a bounds-only decode, so no pixel memory is
 * allocated.
 */
package com.talvono.cp.util

import android.graphics.BitmapFactory

object MediaSizeUtils {

    /** 图片宽高：[0] 宽，[1] 高 */
    fun getMediaSize(path: String): IntArray {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }
}
