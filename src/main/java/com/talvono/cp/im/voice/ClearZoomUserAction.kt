/*
 * Clears the view model's zoomed user by passing null.
 */
package com.talvono.cp.im.voice

class ClearZoomUserAction(private val activity: RtcGroupActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setZoomUser(null)
    }
}
