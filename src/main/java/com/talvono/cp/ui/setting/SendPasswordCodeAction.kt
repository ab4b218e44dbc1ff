/*
 * Two-argument callback that takes a token and a code, hides the code dialog, asks the view model
 * to send a "password" code, then launches VerifyPhoneActivity with 2.
 */
package com.talvono.cp.ui.setting

import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.ui.login.LoginType
import com.talvono.cp.ui.paypassword.VerifyPhoneActivity

class SendPasswordCodeAction(
    private val activity: AccountSecurityActivity
) : (String, String) -> Unit {

    override fun invoke(token: String, code: String) {
        activity.viewModel.setShowCodeDialog(false)
        // With no current account this is false, so the send goes the non-phone way.
        val usePhone = SwitchAccountManager.getCurrent()?.loginType == LoginType.PHONE.value
        activity.viewModel.sendCode("password", token, code, usePhone)
        VerifyPhoneActivity.launch(activity, 2)
    }
}
