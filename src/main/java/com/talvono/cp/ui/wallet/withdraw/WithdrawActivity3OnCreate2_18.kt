/*
 * Handles the password entered in the pay-password dialog. It closes the dialog, stores the
 * password in the view model, then starts the withdrawal call that matches the pay way of the
 * selected withdrawal type. The password has to be stored first, because the bank-card branch
 * reads it back from the view model.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.State

internal class WithdrawActivity3OnCreate2_18(
    private val `$activity`: WithdrawActivity3,
    private val `$valueState`: State<String>,
) : (String) -> Unit {
  public override operator fun invoke(it: String) {
    `$activity`.viewModel.setShowPayPasswordDialog(false)
    `$activity`.viewModel.setPayPassword(it)
    // If nothing is selected, or the pay way is not listed here, the empty else branch runs: the
    // password is stored but nothing is submitted.
    when (`$activity`.viewModel.selectWithdrawTypeBean.value?.payWay) {
      WithdrawTypePay.FourAlipayI20 -> {
        `$activity`.viewModel.withdrawFourI20()
      }
      WithdrawTypePay.FourAlipayGreat -> {
        `$activity`.viewModel.withdrawFourGreat()
      }
      WithdrawTypePay.fourTyAlipay -> {
        `$activity`.viewModel.withdrawFourTy()
      }
      WithdrawTypePay.fourNowUsdt -> {
        `$activity`.viewModel.withdrawFourPayNowUsdt()
      }
      WithdrawTypePay.fourWePayWpc -> {
        `$activity`.viewModel.withdrawFourWePayWpc()
      }
      WithdrawTypePay.fourAntUsdt -> {
        `$activity`.viewModel.withdrawFourAntUsdt()
      }
      WithdrawTypePay.fourPyloUsdt -> {
        `$activity`.viewModel.withdrawFourPyloUsdt()
      }
      WithdrawTypePay.fourPyloBankCard -> {
        `$activity`.viewModel.withdrawPylo()
      }
      WithdrawTypePay.fourGreatWallet -> {
        `$activity`.viewModel.withdrawFourGreatWallet()
      }
      WithdrawTypePay.BankCardFourGreat -> {
        // An empty branch name is treated like a missing one and opens the dialog.
        if (`$activity`.viewModel.bankData.value?.branchName?.isNotEmpty() == true) {
          // A missing bank record or id becomes 0, and a missing password becomes an empty string.
          `$activity`.viewModel.applyWithdraw(`$activity`.viewModel.bankData.value?.id?.toInt() ?: 0, `$valueState`.value, `$activity`.viewModel.payPassword.value ?:
              "", 1, `$activity`.viewModel.bankData.value?.branchName ?: "", "25", "")
        } else {
          // No branch known yet: ask for the bank branch and city before applying
          val dialog = BankOfDepositDialog.newInstance(`$activity`.viewModel.bankData.value?.bank ?: "")
          // When the user confirms, the listener reads bankData and the password again, so it
          // submits the values current at that moment together with the branch and city chosen in
          // the dialog.
          dialog.valueChangeListener = BankOfDepositDialog.ValueChangeListener { branchName, city ->
                `$activity`.viewModel.applyWithdraw(`$activity`.viewModel.bankData.value?.id?.toInt() ?: 0,
                    `$valueState`.value, `$activity`.viewModel.payPassword.value ?: "", 1, branchName, "25", city)
              }
          dialog.show(`$activity`.supportFragmentManager, "BankOfDepositDialog")
        }
      }
      else -> {
      }
    }
  }
}
