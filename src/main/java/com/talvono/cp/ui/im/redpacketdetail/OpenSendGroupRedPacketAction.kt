/*
 * Closes the detail screen and then opens the group red packet sender for the same group.
 */
package com.talvono.cp.ui.im.redpacketdetail

import com.talvono.cp.ui.im.sendpacket.SendGroupRedPacketActivity

internal class OpenSendGroupRedPacketAction(private val activity: RedPacketDetailActivity2) : () -> Unit {
    override fun invoke() {
        activity.finish()
        // A missing group id is passed as an empty string rather than null.
        SendGroupRedPacketActivity.launch(activity, activity.viewModel.groupId ?: "")
    }
}
