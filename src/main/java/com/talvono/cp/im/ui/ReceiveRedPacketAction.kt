/*
 * Callable that has the activity's view model receive the red packet in the pair's first element.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.custom.imgroupredpacket.CustomImGrpSendResult

internal class ReceiveRedPacketAction(
    private val activity: GroupChatActivity,
    private val bean: Pair<CustomImGrpSendResult, Int>
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.receiveRedPacket(bean.first)
    }
}
