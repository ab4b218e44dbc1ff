package com.talvono.cp.ui.im.redpacketdetail

import com.talvono.cp.ui.wallet.WalletActivity

internal class OpenWalletAction(
    private val activity: RedPacketDetailActivity2
) : () -> Unit {
    /**
     * Unlike the group red packet action, this screen is not finished first.
     */
    override fun invoke() {
        WalletActivity.launch(activity)
    }
}
