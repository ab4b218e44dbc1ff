/*
 * Closes the withdrawal method screen by finishing its activity.
 */
package com.talvono.cp.ui.wallet.withdrawalmethod

internal class FinishActivity(private val activity: WithdrawalMethodActivity) : Function0<Unit> {
  override fun invoke() {
    activity.finish()
  }
}
