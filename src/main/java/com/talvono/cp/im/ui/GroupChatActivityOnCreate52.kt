/*
 * Opens RedPacketDetailActivity for the result's id, or an empty id when result or id is null. The
 * callback then calls insertRedPacket on the view model with that id and the value 1.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity

internal class GroupChatActivityOnCreate52(
    private val activity: GroupChatActivity,
    private val result: PrivateRedPacketDetailResult?
) : Function0<Unit> {
    override fun invoke() {
        RedPacketDetailActivity.launch(activity, result?.id.orEmpty(), false) {
            activity.viewModel.insertRedPacket(result?.id.orEmpty(), 1)
        }
    }
}
