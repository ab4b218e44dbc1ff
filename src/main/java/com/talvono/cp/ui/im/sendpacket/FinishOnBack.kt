/*
 * Back-button callback that finishes the given send-red-packet activity when invoked.
 */
package com.talvono.cp.ui.im.sendpacket

internal class FinishOnBack(val activity: SendPrivateRedPacketActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }

}
