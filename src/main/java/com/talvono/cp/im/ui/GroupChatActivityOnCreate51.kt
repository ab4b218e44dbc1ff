/*
 * Click action that calls privateRob on the view model with the result's id converted to a string.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.result.PrivateRedPacketDetailResult

internal class GroupChatActivityOnCreate51(
    private val activity: GroupChatActivity,
    private val result: PrivateRedPacketDetailResult
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.privateRob(result.id.toString())
    }
}
