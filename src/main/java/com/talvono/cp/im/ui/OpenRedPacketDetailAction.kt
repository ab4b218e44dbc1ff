package com.talvono.cp.im.ui

import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity

class OpenRedPacketDetailAction(
    private val activity: C2CChatActivity,
    private val result: PrivateRedPacketDetailResult?
) : () -> Unit {
    override fun invoke() {
        // A null result still opens the detail with an empty id; the callback inserts with code 1.
        RedPacketDetailActivity.launch(activity, result?.id ?: "", false) {
            activity.viewModel.insertRedPacket(result?.id ?: "", 1)
        }
    }
}
