/*
 * Closes the given RedPacketDetailActivity when it is invoked as a callback.
 */
package com.talvono.cp.ui.im.redpacketdetail

class FinishActivityAction(private val activity: RedPacketDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
