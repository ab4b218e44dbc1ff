/*
 * Claims packet id through the view model, calling receiveGroupRedPacket for a group packet and
 * privateRob for a private one.
 */
package com.talvono.cp.ui.im.sendpacket

class ReceiveRedPacket(
    private val isGroup: Boolean,
    private val activity: TransferDetailsActivity,
    private val id: String
) : () -> Unit {
    override fun invoke() {
        if (isGroup) {
            activity.viewModel.receiveGroupRedPacket(id)
        } else {
            activity.viewModel.privateRob(id)
        }
    }
}
