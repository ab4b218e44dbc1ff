/*
 * Passes text from the first input field to setInput1.
 */
package com.talvono.cp.ui.wallet.withdrawalmethod

internal class SetInput1(private val activity: WithdrawalMethodActivity) : Function1<String, Unit> {
  override fun invoke(it: String) {
    activity.viewModel.setInput1(it)
  }
}
