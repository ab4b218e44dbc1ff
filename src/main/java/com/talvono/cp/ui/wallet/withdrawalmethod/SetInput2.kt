/*
 * Passes text from the second input field to setInput2.
 */
package com.talvono.cp.ui.wallet.withdrawalmethod

internal class SetInput2(private val activity: WithdrawalMethodActivity) : Function1<String, Unit> {
  override fun invoke(it: String) {
    activity.viewModel.setInput2(it)
  }
}
