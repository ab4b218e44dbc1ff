/*
 * Closes the pay password dialog without sending anything, either as a stored callback or through
 * the direct helper call.
 */
package com.talvono.cp.ui.im.sendpacket

internal class PayPasswordDismissed(
    private val activity: SendGroupRedPacketActivity2,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowPayPasswordDialog(false)
    }
}

internal fun dismissPayPasswordDialog(activity: SendGroupRedPacketActivity2) = PayPasswordDismissed(activity)()
