/*
 * When invoked, opens the wallet screen from the activity that hosts the profile fragment.
 */
package com.talvono.cp.ui.profile

import androidx.fragment.app.FragmentActivity

import com.talvono.cp.ui.wallet.WalletActivity

// 打开我的钱包页面
internal class OpenWallet(private val fragment: ProfileFragment) : () -> Unit {

    override fun invoke() {
        // requireActivity throws IllegalStateException when called after detach.
        val activity: FragmentActivity = fragment.requireActivity()
        WalletActivity.launch(activity)
    }
}
