/*
 * Forwards an add-account action to the withdrawal method view model.
 */
package com.talvono.cp.ui.wallet.withdrawalmethod

internal class AddAccount(private val activity: WithdrawalMethodActivity) : Function0<Unit> {
  override fun invoke() {
    activity.viewModel.addAccount()
  }
}
