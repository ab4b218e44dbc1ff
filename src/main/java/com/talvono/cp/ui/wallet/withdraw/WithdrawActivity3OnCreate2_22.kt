/*
 * Clears the BankCardFourGreat visibility flag, then calls getUserInfo with the activity.
 */
package com.talvono.cp.ui.wallet.withdraw

import com.talvono.cp.extens.getUserInfo

internal class WithdrawActivity3OnCreate2_22(
    private val `$activity`: WithdrawActivity3,
) : () -> Unit {
  public override operator fun invoke() {
    `$activity`.viewModel.setShowBankCardFourGreat(false)
    getUserInfo(`$activity`)
  }
}
