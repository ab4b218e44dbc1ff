/*
 * Describes where a video comes from, as one of two data classes that share media metadata, and
 * maps each of them to a Uri.
 */
package com.talvono.cp.im.ui.videoplay.video.uri

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

/**
 * A video to play: from the network, or a file on the device.
 */
sealed class VideoPlayerMediaItem {
    abstract val mediaMetadata: MediaMetadata

    /**
     * Both kinds default their metadata to MediaMetadata.EMPTY; only network items can carry a DRM
     * configuration.
     */
    data class NetworkMediaItem(
        val url: String,
        override val mediaMetadata: MediaMetadata = MediaMetadata.EMPTY,
        val drmConfiguration: MediaItem.DrmConfiguration? = null,
    ) : VideoPlayerMediaItem()

    data class StorageMediaItem(
        val storageUri: Uri,
        override val mediaMetadata: MediaMetadata = MediaMetadata.EMPTY,
    ) : VideoPlayerMediaItem()
}

/**
 * The when is exhaustive over the sealed class, so this will not compile until a new subclass is
 * handled here; a URL string is parsed, and a storage Uri is returned unchanged.
 */
fun VideoPlayerMediaItem.toUri(context: Context): Uri = when (this) {
    is VideoPlayerMediaItem.NetworkMediaItem -> Uri.parse(url)
    is VideoPlayerMediaItem.StorageMediaItem -> storageUri
}
