/*
 * Checks the private red packet form: both an amount and a recipient are needed before the pay
 * step.
 */
package com.talvono.cp.ui.im.sendpacket

import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity
import com.hjq.toast.Toaster

internal fun onSendPrivateRedPacket(activity: SendGroupRedPacketActivity2, money: String, username: String) {
    // An empty amount is checked first, so its toast wins when both fields are empty.
    if (money.isEmpty()) {
        Toaster.show("请输入金额")
    } else if (username.isNullOrEmpty()) {
        Toaster.show("请选择领取人")
    } else {
        val userInfo = activity.getUserInfo()
        // Only a known user whose hasPayPassword is true gets the pay dialog; null or false
        // launches password setup.
        if (userInfo != null && userInfo.hasPayPassword == true) {
            activity.viewModel.setShowPayPasswordDialog(true)
        } else {
            SetPayPasswordActivity.launch(activity, false)
        }
    }
}
