/*
 * Handles a tap on moment media: a video plays data.img in MinimalVideoPlayerActivity (an empty
 * string if null) and ignores image, while an image opens a one-item preview at index 0.
 */
package com.talvono.cp.ui.moments

import com.talvono.cp.extens.openPreview
import com.talvono.cp.result.MyMomentResult
import com.luck.picture.lib.entity.LocalMedia

internal class OpenMediaPreview(
    private val isVideo: Boolean,
    private val activity: MomentsListActivity,
    private val data: MyMomentResult,
    private val image: String
) : Function0<Unit> {
    override fun invoke() {
        if (isVideo){
            MinimalVideoPlayerActivity.launch(activity, data.img ?: "")
        }else{
            activity.openPreview(0,mutableListOf(LocalMedia.generateHttpAsLocalMedia(image)))
        }
    }
}
