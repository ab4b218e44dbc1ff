package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.State
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity
import com.hjq.toast.Toaster

private class RedPocket3SendClick(
    private val scope: ColumnScope,
    private val activity: SendGroupRedPacketActivity2,
    private val money: State<String>,
    private val username: State<String?>,
) : () -> Unit {
    override fun invoke() {
        if (money.value.isEmpty()) {
            Toaster.show("请输入金额")
        } else if (username.value.isNullOrEmpty()) {
            Toaster.show("请选择领取人")
        } else {
            val userInfo = scope.getUserInfo()
            // A null user or a non-true hasPayPassword counts as having no password and opens the
            // setup screen.
            if (userInfo != null && userInfo.hasPayPassword == true) {
                activity.viewModel.showPayPasswordDialog = true
            } else {
                SetPayPasswordActivity.launch(activity, false)
            }
        }
    }
}
