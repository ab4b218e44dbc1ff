package com.talvono.cp.im.ui

import com.talvono.cp.im.custom.imgroupredpacket.CustomImGrpSendResult

/**
 * Records the packet with mode 2, where the detail flow uses 1.
 */
internal class InsertRedPacketAction(
    private val activity: GroupChatActivity,
    private val bean: Pair<CustomImGrpSendResult, Int>
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.insertRedPacket(bean.first.id ?: "", 2)
    }
}
