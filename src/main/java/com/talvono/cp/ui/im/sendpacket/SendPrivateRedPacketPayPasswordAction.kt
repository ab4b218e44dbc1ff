/*
 * Gates sending a private red packet on the pay password, showing the password dialog or opening
 * the screen to set one.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.layout.ColumnScope
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity

internal class SendPrivateRedPacketPayPasswordAction(
    private val scope: ColumnScope,
    private val activity: SendPrivateRedPacketActivity2
) : () -> Unit {
    override fun invoke() {
        getUserInfo(scope)?.let {
            if (it.hasPayPassword == true) {
                activity.viewModel.setShowPayPasswordDialog(true)
            } else {
                SetPayPasswordActivity.launch(activity, false)
            }
        } ?: SetPayPasswordActivity.launch(activity, false)
    }
}
