/*
 * Implements PictureSelector's image loading with coil3's ImageView extensions. Plain loads leave
 * sizing to the view, the sized variant passes the caller's bounds, and album covers and grid
 * cells request fixed small sizes with crossfade.
 */
package com.talvono.cp.util

import android.content.Context
import android.widget.ImageView
import coil3.load
import coil3.request.crossfade
import com.luck.picture.lib.engine.ImageEngine

/**
 * PictureSelector 的图片加载引擎（coil3）
 */
class CoilEngine : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        imageView.load(url)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        imageView.load(url) {
            size(maxWidth, maxHeight)
        }
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        imageView.load(url) {
            size(180, 180)
            crossfade(true)
        }
    }

    /**
     * Requests a 200x200 target so grid cells do not decode full-resolution images.
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        imageView.load(url) {
            size(200, 200)
            crossfade(true)
        }
    }

    // coil 没有暂停/恢复请求
    override fun pauseRequests(context: Context) {}

    override fun resumeRequests(context: Context) {}
}
