/*
 * Closes the Alipay account input dialog by setting its flag false.
 */
package com.talvono.cp.ui.wallet.withdraw

private class HideAlipayDialog2(private val activity: WithdrawActivity3) : Function0<Unit> {
  override fun invoke() {
    activity.viewModel.setShowInputAlipayAccountDialog(false)
  }
}
