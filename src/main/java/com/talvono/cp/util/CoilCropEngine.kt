/*
 * Crops picked images to a centered square for PictureSelector. The source is decoded from its
 * content URI, and the largest middle square is cut out and written as JPEG to the destination
 * URI. The outcome goes back through the fragment's onActivityResult with the request code the
 * selector passed in.
 */
package com.talvono.cp.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.config.Crop
import com.luck.picture.lib.engine.CropFileEngine

/**
 * PictureSelector 的裁剪引擎：取图片中间的正方形，写到 destinationUri，再按裁剪结果回给选择器
 */
class CoilCropEngine : CropFileEngine {

    override fun onStartCrop(
        fragment: Fragment,
        srcUri: Uri,
        destinationUri: Uri,
        dataSource: ArrayList<String>,
        requestCode: Int
    ) {
        val context = fragment.requireContext()
        val source = context.contentResolver.openInputStream(srcUri)?.use { BitmapFactory.decodeStream(it) }
        // When the stream cannot be opened or decoded, the crop ends with the library's error
        // result and an empty intent.
        if (source == null) {
            fragment.onActivityResult(requestCode, Crop.RESULT_CROP_ERROR, Intent())
            return
        }
        // Example: a 1200x800 source gives size 800, x offset 200 and y offset 0.
        val size = minOf(source.width, source.height)
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2
        val cropped = Bitmap.createBitmap(source, x, y, size, size)
        context.contentResolver.openOutputStream(destinationUri)?.use {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result carries the output URI, the square's size and offsets and a 1:1 ratio, under
        // the keys that Crop defines, plus a plain "output" key for the URI.
        val data = Intent()
            .putExtra("output", destinationUri)
            .putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, size)
            .putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, size)
            .putExtra(Crop.EXTRA_OUTPUT_OFFSET_X, x)
            .putExtra(Crop.EXTRA_OUTPUT_OFFSET_Y, y)
            .putExtra(Crop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, 1f)
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, data)
    }
}
