/*
 * Decides what the send action leads to. If a pay password is set, the view model is asked to show
 * the password dialog; otherwise the setup page opens.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.layout.ColumnScope
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity

/**
 * 支付密码检查逻辑
 */
internal class PayPasswordCheckAction(
    private val scope: ColumnScope,
    private val activity: SendGroupRedPacketActivity
) : () -> Unit {
    override fun invoke() {
        // A null user info fails the == true check, so it is treated like having no password.
        val userInfo = scope.getUserInfo()
        // 检查用户是否已设置支付密码
        if (userInfo?.hasPayPassword == true) {
            // 如果已设置，显示密码输入对话框
            activity.viewModel.setShowPayPasswordDialog(true)
        } else {
            // 如果未设置，跳转到设置密码页面
            SetPayPasswordActivity.launch(activity, false)
        }
    }
}
