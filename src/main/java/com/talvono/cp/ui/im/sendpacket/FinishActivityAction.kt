/*
 * Finishes the transfer details activity when invoked as a no-argument callback.
 */
package com.talvono.cp.ui.im.sendpacket

class FinishActivityAction(private val activity: TransferDetailsActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }

}
