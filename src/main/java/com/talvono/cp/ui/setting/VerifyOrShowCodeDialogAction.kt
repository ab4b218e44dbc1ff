/*
 * Callback that picks how the current account is checked: by showing the code dialog in this
 * screen, or by launching VerifyLevel2PwdActivity.
 */
package com.talvono.cp.ui.setting

import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.ui.login.LoginType

class VerifyOrShowCodeDialogAction(
    private val activity: AccountSecurityActivity
) : () -> Unit {

    override fun invoke() {
        // Phone and e-mail accounts verify by code; others by the level-2 password
        val usePhone = SwitchAccountManager.getCurrent()?.loginType == LoginType.PHONE.value
        // A null current account matches neither type, so it reaches the level-2 launch.
        if (usePhone || SwitchAccountManager.getCurrent()?.loginType == LoginType.EMAIl.value) {
            activity.viewModel.setShowCodeDialog(true)
            // Returning here keeps the level-2 screen from also opening.
            return
        }
        VerifyLevel2PwdActivity.launch(activity, 2)
    }
}
