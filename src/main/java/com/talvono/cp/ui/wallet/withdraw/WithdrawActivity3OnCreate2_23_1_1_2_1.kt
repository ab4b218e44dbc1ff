/*
 * Opens BillActivity from the withdraw screen and passes the fixed argument 6 to its launch
 * method.
 */
package com.talvono.cp.ui.wallet.withdraw

import com.talvono.cp.ui.wallet.bill.BillActivity

internal class WithdrawActivity3OnCreate2_23_1_1_2_1(
    private val `$activity`: WithdrawActivity3,
) : () -> Unit {
  public override operator fun invoke() {
    BillActivity.launch(`$activity`, 6)
  }
}
