/*
 * Suspend effect that opens RedPacketDetailActivity for a received red packet status and then
 * clears that status on the view model.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.im.custom.imgroupredpacket.CustomImGrpSendResult
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity

internal class ReceiveRedPacketEffect(
    private val activity: GroupChatActivity,
    private val receiveRedPacketStatus: State<CustomImGrpSendResult?>
) {

    suspend operator fun invoke() {
        receiveRedPacketStatus.value?.let {
            RedPacketDetailActivity.launch(activity, it.id ?: "", true)
        }
        // The status is cleared even when nothing was pending.
        activity.viewModel.clearReceiveRedPacketStatus()
    }
}
