/*
 * Finishes the host activity, which closes the withdraw screen with no further state changes.
 */
package com.talvono.cp.ui.wallet.withdraw

internal class WithdrawActivity3OnCreate2_23_1_1_1(
    private val `$activity`: WithdrawActivity3,
) : () -> Unit {
  public override operator fun invoke() {
    `$activity`.finish()
  }
}
