/*
 * Handles a confirmed account number: closes its dialog, stores the number, then calls
 * walletWithdrawCalcprocemoney with it already set.
 */
package com.talvono.cp.ui.wallet.withdraw

private class ConfirmAccountNo(private val activity: WithdrawActivity3) : Function1<String, Unit> {
  override fun invoke(accountNo: String) {
    activity.viewModel.setShowInputAccountNoDialog(false)
    activity.viewModel.setAccountNo(accountNo)
    activity.viewModel.walletWithdrawCalcprocemoney()
  }
}
