/*
 * Closes the account number input dialog by clearing its view-model flag.
 */
package com.talvono.cp.ui.wallet.withdraw

private class HideAccountNoDialog(private val activity: WithdrawActivity3) : Function0<Unit> {
  override fun invoke() {
    activity.viewModel.setShowInputAccountNoDialog(false)
  }
}
