/*
 * Wraps finishing the given group red packet activity as a no-argument callback.
 */
package com.talvono.cp.ui.im.sendpacket

internal class CloseActivityAction(
    private val activity: SendGroupRedPacketActivity2,
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
