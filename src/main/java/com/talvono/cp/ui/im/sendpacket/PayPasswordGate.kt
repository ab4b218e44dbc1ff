/*
 * Gates payment on a pay password. When the current user info reports one, it asks the activity's
 * view model to show the password dialog; otherwise it opens the screen for setting one.
 */
package com.talvono.cp.ui.im.sendpacket

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope

import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity

class PayPasswordGate(
    private val columnScope: ColumnScope,
    private val activity: SendTransferActivity
) : () -> Unit {

    override fun invoke() {
        val userInfo = columnScope.getUserInfo()
        // A null user info is treated the same as having no pay password.
        if (userInfo?.hasPayPassword == true) {
            activity.viewModel.setShowPayPasswordDialog(true)
        } else {
            // 需要设置支付密码
            SetPayPasswordActivity.launch(activity as Context, false)
        }
    }
}
