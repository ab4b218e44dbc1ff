/*
 * Opens a moment's media on tap: videos go to the minimal video player, and images go to the
 * preview viewer.
 */
package com.talvono.cp.ui.moments

import android.content.Context
import androidx.compose.runtime.State
import com.talvono.cp.extens.openPreview
import com.talvono.cp.result.MyMomentResult
import com.luck.picture.lib.entity.LocalMedia

/**
 * 打开媒体处理器
 * 统一处理视频和图片的打开逻辑
 */
class OpenMediaAction(
    private val isVideo: Boolean,
    private val activity: MomentsDetailActivity,
    private val image: String,
    private val dataState: State<MyMomentResult?>,
): () -> Unit {

    override fun invoke() {
        // The video path plays the moment's img field rather than the image parameter, and passes
        // an empty string when no moment is loaded. The image path previews just the given image,
        // starting at index zero.
        if (isVideo) {
            MinimalVideoPlayerActivity.launch(activity as Context, dataState.value?.img ?: "")
        } else {
            openPreview(activity, 0, mutableListOf(LocalMedia.generateHttpAsLocalMedia(image)))
        }
    }
}
