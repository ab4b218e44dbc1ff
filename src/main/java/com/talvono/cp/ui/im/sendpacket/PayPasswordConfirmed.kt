/*
 * Handles a confirmed pay password by closing the password dialog, then asking the view model to
 * send the group red packet.
 */
package com.talvono.cp.ui.im.sendpacket

internal class PayPasswordConfirmed(
    private val activity: SendGroupRedPacketActivity2,
) : (String) -> Unit {
    override fun invoke(password: String) {
        activity.viewModel.setShowPayPasswordDialog(false)
        activity.viewModel.sendRedPacket(activity.groupId, password)
    }
}

/**
 * Builds a one-off callback and runs it at once with the password.
 */
internal fun confirmRedPacketPassword(activity: SendGroupRedPacketActivity2, password: String) =
    PayPasswordConfirmed(activity)(password)
