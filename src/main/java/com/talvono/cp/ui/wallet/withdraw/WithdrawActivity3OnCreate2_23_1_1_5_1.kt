/*
 * Checks each edit of the amount field against the withdrawable money before storing it.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.State
import com.hjq.toast.Toaster

internal class WithdrawActivity3OnCreate2_23_1_1_5_1(
    private val `$activity`: WithdrawActivity3,
    private val `$valueState`: State<String>,
    private val `$moneyState`: State<String>,
) : (String) -> Unit {
  public override operator fun invoke(it: String) {
    // Text that fails to parse counts as 0.0 on both sides. With money 30, input 50 is refused
    // with a toast, while "abc" is accepted.
    if ((it.toDoubleOrNull() ?: 0.0) > (`$moneyState`.value.toDoubleOrNull() ?: 0.0)) {
      Toaster.show("输入金额已超过可提现金额")
    } else {
      `$activity`.viewModel.changeValue(it)
    }
  }
}
