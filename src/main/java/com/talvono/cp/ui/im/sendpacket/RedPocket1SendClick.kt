/*
 * Checks the group red packet form before sending: an empty amount or packet count shows a toast
 * and stops there.
 */
package com.talvono.cp.ui.im.sendpacket

import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity
import com.hjq.toast.Toaster

internal fun onSendGroupRedPacket(activity: SendGroupRedPacketActivity2, money: String, amount: String) {
    // Checks run in order, so with both fields empty only the amount prompt shows.
    if (money.isEmpty()) {
        Toaster.show("请输入金额")
    } else if (amount.isEmpty()) {
        Toaster.show("请输入红包个数")
    } else {
        val userInfo = activity.getUserInfo()
        // A null user, or a null or false hasPayPassword, all take the set-password path instead
        // of opening the pay dialog.
        if (userInfo != null && userInfo.hasPayPassword == true) {
            activity.viewModel.setShowPayPasswordDialog(true)
        } else {
            SetPayPasswordActivity.launch(activity, false)
        }
    }
}
