/*
 * Sets the given call user as the view model's zoomed user when invoked.
 */
package com.talvono.cp.im.voice

import com.talvono.cp.result.CallUser

class SetZoomUserAction(
    private val activity: RtcGroupActivity,
    private val user: CallUser
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setZoomUser(user)
    }
}
