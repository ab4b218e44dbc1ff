/*
 * Passes straight to the view model's allWithdraw with no checks of its own.
 */
package com.talvono.cp.ui.wallet.withdraw

internal class WithdrawActivity3OnCreate2_23_1_1_5_2_1(
    private val `$activity`: WithdrawActivity3,
) : () -> Unit {
  public override operator fun invoke() {
    `$activity`.viewModel.allWithdraw()
  }
}
