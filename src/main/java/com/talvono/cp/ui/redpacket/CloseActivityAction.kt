/*
 * Callable object that finishes the given history activity when invoked, closing the screen.
 */
package com.talvono.cp.ui.redpacket

class CloseActivityAction(
    private val activity: RedPacketHistoryActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
