/*
 * Sends a captured file through the view model, as an image for a .jpg path or as a video for
 * .mp4; null, empty or other paths are dropped.
 */
package com.talvono.cp.im.ui

class PickedCaptureCallback(
    private val activity: C2CChatActivity,
) : (String?) -> Unit {
    override fun invoke(path: String?) {
        if (path != null) {
            if (path.isNotEmpty() && path.endsWith(".jpg")) {
                activity.viewModel.sendMessageImage(path)
            } else if (path.isNotEmpty() && path.endsWith(".mp4")) {
                activity.viewModel.sendMessageVideo(path)
            }
        }
    }
}
