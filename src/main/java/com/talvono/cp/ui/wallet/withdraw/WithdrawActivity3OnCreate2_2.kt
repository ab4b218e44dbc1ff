/*
 * When a withdrawal type is picked, hides the withdrawal-way dialog and stores the chosen type as
 * the current selection.
 */
package com.talvono.cp.ui.wallet.withdraw

internal class WithdrawActivity3OnCreate2_2(
    private val `$activity`: WithdrawActivity3,
) : (WithdrawTypeBean) -> Unit {
  public override operator fun invoke(it: WithdrawTypeBean) {
    `$activity`.viewModel.setShowWithdrawWayDialog(false)
    `$activity`.viewModel.setSelectWithdrawTypeBean(it)
  }
}
