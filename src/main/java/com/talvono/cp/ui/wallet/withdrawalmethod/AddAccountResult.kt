/*
 * Reacts to the add-account result: any value other than -1 shows a success toast, then closes the
 * screen.
 */
package com.talvono.cp.ui.wallet.withdrawalmethod

import androidx.compose.runtime.State

import com.hjq.toast.Toaster

fun handleAddAccountResult(activity: WithdrawalMethodActivity, resultDelegate: State<Long>) {
  val result = resultDelegate.value
  if (result != -1L) {
    Toaster.show("添加成功")
    activity.finish()
  }
}
