/*
 * Callables that open RedPacketDetailActivity for a packet id. They pass false from the one-to-one
 * chat and true from the group chat.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity
import com.talvono.cp.im.custom.imgroupredpacket.CustomImGrpSendResult

class OpenRedPacketDetailAction(
    private val activity: C2CChatActivity,
    private val result: PrivateRedPacketDetailResult?
) : () -> Unit {
    override fun invoke() {
        // The lambda given to launch inserts the packet with code 1, unlike the code 2 used by
        // InsertRedPacketAction. A null result gives an empty id.
        RedPacketDetailActivity.launch(activity, result?.id ?: "", false) {
            activity.viewModel.insertRedPacket(result?.id ?: "", 1)
        }
    }
}

internal class GroupOpenRedPacketDetailAction(
    private val activity: GroupChatActivity,
    private val bean: Pair<CustomImGrpSendResult, Int>
) : () -> Unit {
    override fun invoke() {
        RedPacketDetailActivity.launch(activity, bean.first.id ?: "", true) {
            activity.viewModel.insertRedPacket(bean.first.id ?: "", 1)
        }
    }
}
