/*
 * Closes the wallet screen by calling finish on its activity when invoked.
 */
package com.talvono.cp.ui.wallet

internal class FinishWalletAction(
    private val activity: WalletActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
