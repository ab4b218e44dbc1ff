/*
 * Opens the withdrawal method screen, using the withdraw activity as the launch context.
 */
package com.talvono.cp.ui.wallet.withdraw

import com.talvono.cp.ui.wallet.withdrawalmethod.WithdrawalMethodActivity

internal class OpenWithdrawalMethod(private val activity: WithdrawActivity3) : Function0<Unit> {
  override fun invoke() {
    WithdrawalMethodActivity.launch(activity)
  }
}
