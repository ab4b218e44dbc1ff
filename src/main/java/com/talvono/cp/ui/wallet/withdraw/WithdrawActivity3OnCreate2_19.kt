/*
 * Dismisses the pay-password dialog by clearing its visibility flag, without submitting anything.
 */
package com.talvono.cp.ui.wallet.withdraw

internal class WithdrawActivity3OnCreate2_19(
    private val `$activity`: WithdrawActivity3,
) : () -> Unit {
  public override operator fun invoke() {
    `$activity`.viewModel.setShowPayPasswordDialog(false)
  }
}
