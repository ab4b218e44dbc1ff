package com.talvono.cp.ui.im.redpacketdetail

/**
 * Holds a strong reference to the activity, so it should not outlive the screen.
 */
internal class FinishActivityAction(
    private val activity: RedPacketDetailActivity2,
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
