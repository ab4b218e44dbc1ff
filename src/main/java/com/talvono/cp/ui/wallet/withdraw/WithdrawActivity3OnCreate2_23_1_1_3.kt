/*
 * Opens the withdrawal-way dialog only when at least one supported type is loaded. An empty list
 * shows a toast saying there is no withdrawal method yet.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.State
import com.hjq.toast.Toaster

internal class WithdrawActivity3OnCreate2_23_1_1_3(
    private val `$activity`: WithdrawActivity3,
    private val `$withdrawSupportListState`: State<List<WithdrawTypeBean>>,
) : () -> Unit {
  public override operator fun invoke() {
    if (`$withdrawSupportListState`.value.isNotEmpty()) {
      `$activity`.viewModel.setShowWithdrawWayDialog(true)
    } else {
      Toaster.show("暂无提现方式")
    }
  }
}
