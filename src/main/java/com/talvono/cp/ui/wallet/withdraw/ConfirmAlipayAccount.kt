/*
 * Handles a confirmed real name and Alipay account: closes the Alipay dialog, stores both values,
 * then calls walletWithdrawCalcprocemoney once both are set.
 */
package com.talvono.cp.ui.wallet.withdraw

private class ConfirmAlipayAccount(private val activity: WithdrawActivity3) : Function2<String, String, Unit> {
  override fun invoke(realName: String, alipayAccount: String) {
    activity.viewModel.setShowInputAlipayAccountDialog(false)
    activity.viewModel.setAlipayAccount(alipayAccount)
    activity.viewModel.setRealName(realName)
    activity.viewModel.walletWithdrawCalcprocemoney()
  }
}
