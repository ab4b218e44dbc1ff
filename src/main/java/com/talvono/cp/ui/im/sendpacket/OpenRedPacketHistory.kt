/*
 * Click callback that starts the red-packet history screen from the given activity.
 */
package com.talvono.cp.ui.im.sendpacket

import com.talvono.cp.ui.redpacket.RedPacketHistoryActivity

internal class OpenRedPacketHistory(val activity: SendPrivateRedPacketActivity) : () -> Unit {
    override fun invoke() {
        RedPacketHistoryActivity.launch(activity)
    }
}
