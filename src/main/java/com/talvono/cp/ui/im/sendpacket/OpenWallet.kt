/*
 * Launches the wallet screen from the transfer details activity when invoked.
 */
package com.talvono.cp.ui.im.sendpacket

import com.talvono.cp.ui.wallet.WalletActivity

class OpenWallet(private val activity: TransferDetailsActivity) : () -> Unit {
    override fun invoke() {
        WalletActivity.launch(activity)
    }
}
