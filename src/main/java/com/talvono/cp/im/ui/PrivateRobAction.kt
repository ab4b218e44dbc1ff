/*
 * Callable that converts the packet's id with toString and hands it to the view model's
 * privateRob.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.result.PrivateRedPacketDetailResult

class PrivateRobAction(
    private val activity: C2CChatActivity,
    private val result: PrivateRedPacketDetailResult
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.privateRob(result.id.toString())
    }
}
