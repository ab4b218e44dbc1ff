/*
 * Sends a chosen file through the view model as an image or a video, choosing by the caller's
 * isVideo flag rather than by the file extension.
 */
package com.talvono.cp.im.ui


internal class GroupChatActivityOnCreate6OnMenuClickCallback1_1_2(
    private val activity: GroupChatActivity
) : Function2<String?, Boolean, Unit> {
    override fun invoke(strFilePath: String?, isVideo: Boolean) {
        // A null or empty path is dropped without sending anything.
        if (strFilePath != null && strFilePath.isNotEmpty()) {
            if (!isVideo) {
                //是图片
                activity.viewModel.sendMessageImage(strFilePath)
            } else {
                //是视频
                activity.viewModel.sendMessageVideo(strFilePath)
            }
        }
    }
}
