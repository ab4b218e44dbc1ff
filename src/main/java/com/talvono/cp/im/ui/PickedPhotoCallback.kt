/*
 * Sends a picked file through the view model, as a video when the isv flag is true and as an image
 * otherwise; null or empty paths are dropped.
 */
package com.talvono.cp.im.ui

class PickedPhotoCallback(
    private val activity: C2CChatActivity,
) : (String?, Boolean) -> Unit {
    override fun invoke(path: String?, isv: Boolean) {
        if (path != null) {
            if (path.isNotEmpty()) {
                if (!isv) {
                    activity.viewModel.sendMessageImage(path)
                } else {
                    activity.viewModel.sendMessageVideo(path)
                }
            }
        }
    }
}
