/*
 * Saves a bitmap into the shared image collection through MediaStore. An entry with a timestamped
 * JPEG name is inserted first, then the bitmap is compressed at quality 100 into the returned URI.
 */
package com.talvono.cp.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

object SaveUtils {

    /** 保存图片到相册，成功返回 true */
    fun saveBitmapToAlbum(context: Context, bitmap: Bitmap): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH exists only from Android Q, so on older versions MediaStore chooses
            // the location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        return try {
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return false
            // The result is compress's own return value; a null stream, a failed insert or any
            // exception yields false.
            context.contentResolver.openOutputStream(uri)?.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
