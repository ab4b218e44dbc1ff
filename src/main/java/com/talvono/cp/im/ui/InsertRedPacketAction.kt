/*
 * Callables that insert a red packet into the open chat's view model with code 2, using an empty
 * id when none is present.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.im.custom.imgroupredpacket.CustomImGrpSendResult

class InsertRedPacketAction(
    private val activity: C2CChatActivity,
    private val result: PrivateRedPacketDetailResult?
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.insertRedPacket(result?.id ?: "", 2)
    }
}

/**
 * The group variant takes the id from the pair's first element and never reads the Int second
 * element.
 */
internal class GroupInsertRedPacketAction(
    private val activity: GroupChatActivity,
    private val bean: Pair<CustomImGrpSendResult, Int>
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.insertRedPacket(bean.first.id ?: "", 2)
    }
}
