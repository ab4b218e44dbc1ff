/*
 * When a bank card is chosen, hides the BankCardFourGreat view and stores the card as the bank
 * data. walletWithdrawCalcprocemoney runs after that change, so it sees the new card.
 */
package com.talvono.cp.ui.wallet.withdraw

import com.talvono.cp.result.BankData

internal class WithdrawActivity3OnCreate2_21(
    private val `$activity`: WithdrawActivity3,
) : (BankData) -> Unit {
  public override operator fun invoke(it: BankData) {
    `$activity`.viewModel.setShowBankCardFourGreat(false)
    `$activity`.viewModel.changeBankData(it)
    `$activity`.viewModel.walletWithdrawCalcprocemoney()
  }
}
