/*
 * Decodes an image from the app's assets into a Bitmap that fits inside a given width and height,
 * and returns null when reading or decoding fails. loadImageFromAssets opens the asset twice. The
 * first pass reads only the bounds, which fills Options with the source size.
 * calculateInSampleSize turns that size into a power-of-two subsample factor. The second pass
 * decodes at the reduced size, and resizeBitmap then scales the result down to fit the box while
 * keeping the aspect ratio.
 */
package com.talvono.cp.util.emoji

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Log
import java.io.IOException

object AssetImageLoader {
    private const val TAG = "AssetImageLoader"
    
    /**
     * 从 assets 目录加载图片
     * @param context 上下文
     * @param assetPath assets 目录下的相对路径，如 "images/background.jpg"
     * @param maxWidth 最大宽度，用于缩放
     * @param maxHeight 最大高度，用于缩放
     * @return Bitmap 加载的图片，如果失败返回 null
     */
    fun loadImageFromAssets(
        context: Context,
        assetPath: String,
        maxWidth: Int,
        maxHeight: Int
    ): Bitmap? {
        return try {
            // 首先获取图片尺寸，用于计算缩放比例
            val options = BitmapFactory.Options().apply {
                // With inJustDecodeBounds set, decodeStream returns null and fills only outWidth
                // and outHeight, so no pixel memory is allocated.
                inJustDecodeBounds = true
            }
            
            // This pass consumes the stream, so the asset is opened again below instead of being
            // reused.
            context.assets.open(assetPath).use { inputStream ->
                BitmapFactory.decodeStream(inputStream, null, options)
            }
            
            // 计算缩放比例
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight)
            // This must be cleared, or the second decode would again produce only bounds and the
            // method would return null.
            options.inJustDecodeBounds = false
            
            // 重新加载图片并缩放
            context.assets.open(assetPath).use { inputStream ->
                val bitmap = BitmapFactory.decodeStream(inputStream, null, options)
                // Subsampling only halves, so the bitmap can still be larger than the limits and
                // needs an exact resize.
                bitmap?.let { originalBitmap ->
                    // 进一步缩放到精确尺寸
                    resizeBitmap(originalBitmap, maxWidth, maxHeight)
                } ?: run {
                    Log.e(TAG, "图片解码失败: $assetPath")
                    null
                }
            }
        } catch (e: IOException) {
            Log.e(TAG, "加载 assets 图片失败: ${e.message}")
            null
        }
    }
    
    /**
     * 计算合适的采样大小，用于优化内存使用
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1
        
        // The factor stays 1 when the source already fits on both sides.
        if (height > reqHeight || width > reqWidth) {
            // Example: a 1000x800 source with a 100x100 limit has halves 500 and 400. The loop
            // doubles the factor through 2, 4 and 8, and stops at 8 because 400/8 = 50 < 100. The
            // decode is then 125x100.
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            
            // 计算最大的采样率，该采样率是 2 的幂，且同时满足高度和宽度要求
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        
        // The result is the largest power of two that still leaves each decoded side at least as
        // large as requested, so the later resize only ever shrinks.
        return inSampleSize
    }
    
    /**
     * 调整图片大小
     */
    private fun resizeBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        
        // 如果图片尺寸已经小于等于最大尺寸，直接返回原图
        if (originalWidth <= maxWidth && originalHeight <= maxHeight) {
            return bitmap
        }
        
        // 计算缩放比例
        val scaleWidth = maxWidth.toFloat() / originalWidth
        val scaleHeight = maxHeight.toFloat() / originalHeight
        // The smaller ratio fits both sides inside the box. For example, 125x100 into 100x100
        // gives min(0.8, 1.0) = 0.8, so the result is 100x80.
        val scale = minOf(scaleWidth, scaleHeight)
        
        // 创建缩放矩阵
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        
        // 创建缩放后的 Bitmap
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true)
        
        // 如果不是原图，回收原图内存
        if (scaledBitmap != bitmap) {
            // The source is recycled only when createBitmap returned a different object, so the
            // bitmap handed back is never one that has been recycled.
            bitmap.recycle()
        }
        
        return scaledBitmap
    }
}
