/*
 * Suspend effect that hands a pending red packet status pair, the group id, the fragment manager
 * and three action objects built from that pair to RedPacketClickManager.groupRedPacket, then
 * clears the status.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.im.custom.imgroupredpacket.CustomImGrpSendResult

internal class GroupRedPacketSendEffect(
    private val activity: GroupChatActivity,
    private val checkRedPacketStatus: State<Pair<CustomImGrpSendResult, Int>?>
) {

    suspend operator fun invoke() {
        checkRedPacketStatus.value?.let {
            RedPacketClickManager.groupRedPacket(
                activity.groupId,
                it.second,
                it.first,
                activity.supportFragmentManager,
                ReceiveRedPacketAction(activity, it),
                GroupOpenRedPacketDetailAction(activity, it),
                GroupInsertRedPacketAction(activity, it)
            )
        }
        // This runs even when the status is null, so every run ends with the status cleared.
        activity.viewModel.clearCheckRedPacketStatus()
    }
}
