package com.talvono.cp.im.ui

import com.talvono.cp.im.custom.imgroupredpacket.CustomImGrpSendResult
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity

internal class OpenRedPacketDetailAction(
    private val activity: GroupChatActivity,
    private val bean: Pair<CustomImGrpSendResult, Int>
) : () -> Unit {
    override fun invoke() {
        // A null id is passed as "". Closing the detail screen records the packet with mode 1.
        RedPacketDetailActivity.launch(activity, bean.first.id ?: "", true) {
            activity.viewModel.insertRedPacket(bean.first.id ?: "", 1)
        }
    }
}
