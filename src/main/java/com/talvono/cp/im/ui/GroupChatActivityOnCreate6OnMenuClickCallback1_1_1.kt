/*
 * Routes a picked file path to the view model, sending paths that end in .jpg as images and paths
 * that end in .mp4 as videos.
 */
package com.talvono.cp.im.ui


internal class GroupChatActivityOnCreate6OnMenuClickCallback1_1_1(
    private val activity: GroupChatActivity
) : Function1<String?, Unit> {
    override fun invoke(item: String?) {
        // A null path, an empty path or any other ending matches neither branch, so nothing is
        // sent; the suffix check is case-sensitive, so a path ending in .JPG is ignored.
        if (item != null && item.isNotEmpty() && item.endsWith(".jpg")) {
            //是图片
            activity.viewModel.sendMessageImage(item)
        } else if (item != null && item.isNotEmpty() && item.endsWith(".mp4")) {
            //是视频
            activity.viewModel.sendMessageVideo(item)
        }
    }
}
