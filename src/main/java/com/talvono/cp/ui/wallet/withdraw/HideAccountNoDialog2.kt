/*
 * Closes the second account number dialog through setShowInputAccountNoDialog2.
 */
package com.talvono.cp.ui.wallet.withdraw

private class HideAccountNoDialog2(private val activity: WithdrawActivity3) : Function0<Unit> {
  override fun invoke() {
    activity.viewModel.setShowInputAccountNoDialog2(false)
  }
}
