/*
 * Starts ten draws from the bottom dialog. A user with a pay password gets the password dialog in
 * place of the bottom dialog. Anyone else is sent to set a password first.
 */
package com.talvono.cp.ui.vip

import androidx.compose.foundation.layout.RowScope
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity

class NineGridPayWithTen(
    private val rowScope: RowScope,
    private val activity: LotteryWheelActivity
) : () -> Unit {
    override fun invoke() {
        val userInfo = rowScope.getUserInfo()
        // Missing user info is treated the same as having no password.
        if (userInfo?.hasPayPassword == true) {
            // The draw count is stored on the view model before the password dialog opens.
            activity.viewModel.count = 10
            activity.viewModel.setShowPayPasswordDialog(true)
            activity.viewModel.setShowBottomDialog(false)
        } else {
            SetPayPasswordActivity.launch(activity, false)
        }
    }

}
