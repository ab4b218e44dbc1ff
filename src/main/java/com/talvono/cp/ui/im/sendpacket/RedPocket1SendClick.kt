package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.State
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity
import com.hjq.toast.Toaster

private class RedPocket1SendClick(
    private val scope: ColumnScope,
    private val activity: SendGroupRedPacketActivity2,
    private val money: State<String>,
    private val amount: State<String>,
) : () -> Unit {
    override fun invoke() {
        // Only the first empty field is reported: the amount is checked before the packet count.
        if (money.value.isEmpty()) {
            Toaster.show("请输入金额")
        } else if (amount.value.isEmpty()) {
            Toaster.show("请输入红包个数")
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
