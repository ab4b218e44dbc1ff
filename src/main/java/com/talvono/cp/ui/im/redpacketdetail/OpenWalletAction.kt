/*
 * Opens WalletActivity from RedPacketDetailActivity with an explicit intent when invoked, and does
 * not finish the detail screen.
 */
package com.talvono.cp.ui.im.redpacketdetail

import android.content.Intent

import com.talvono.cp.ui.wallet.WalletActivity

class OpenWalletAction(private val activity: RedPacketDetailActivity) : () -> Unit {
    override fun invoke() {
        val intent = Intent(activity, WalletActivity::class.java)
        activity.startActivity(intent)
    }
}
