package com.talvono.cp.im.ui

import com.talvono.cp.result.PrivateRedPacketDetailResult

class InsertRedPacketAction(
    private val activity: C2CChatActivity,
    private val result: PrivateRedPacketDetailResult?
) : () -> Unit {
    /**
     * Same insert as the detail callback but with code 2; a null result gives an empty id.
     */
    override fun invoke() {
        activity.viewModel.insertRedPacket(result?.id ?: "", 2)
    }
}
