/*
 * Clears the view model's BankCardFourGreat visibility flag and leaves all other withdrawal state
 * unchanged.
 */
package com.talvono.cp.ui.wallet.withdraw

internal class WithdrawActivity3OnCreate2_20(
    private val `$activity`: WithdrawActivity3,
) : () -> Unit {
  public override operator fun invoke() {
    `$activity`.viewModel.setShowBankCardFourGreat(false)
  }
}
