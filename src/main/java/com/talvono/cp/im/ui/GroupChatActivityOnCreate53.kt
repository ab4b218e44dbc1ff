/*
 * Calls insertRedPacket on the view model with the value 2, using an empty id when result or its
 * id is null.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.result.PrivateRedPacketDetailResult

internal class GroupChatActivityOnCreate53(
    private val activity: GroupChatActivity,
    private val result: PrivateRedPacketDetailResult?
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.insertRedPacket(result?.id.orEmpty(), 2)
    }
}
