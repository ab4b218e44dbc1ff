/*
 * Guards the submit action: withdraw starts, with the activity passed in, only when the entered
 * amount parses to a positive number.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.runtime.State
import com.hjq.toast.Toaster

internal class WithdrawActivity3OnCreate2_23_1_1_6(
    private val `$activity`: WithdrawActivity3,
    private val `$valueState`: State<String>,
) : () -> Unit {
  public override operator fun invoke() {
    // Empty, non-numeric, zero or negative input gets a toast asking for a correct amount.
    if ((`$valueState`.value.toDoubleOrNull() ?: 0.0) > 0.0) {
      `$activity`.viewModel.withdraw(`$activity`)
    } else {
      Toaster.show("请输入正确金额")
    }
  }
}
