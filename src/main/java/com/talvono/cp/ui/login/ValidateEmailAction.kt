/*
 * Opens the code dialog only if the entered email contains "@"; otherwise it shows a toast and
 * stops.
 */
package com.talvono.cp.ui.login

import androidx.compose.runtime.State
import com.hjq.toast.Toaster

class ValidateEmailAction(private val activity: LoginActivity, private val eMail: State<String>) : () -> Unit {
    override fun invoke() {
        if (!eMail.value.contains("@")){
            Toaster.show("请输入正确的邮箱")
        }else{
            activity.viewModel.setShowCodeDialog(true)
        }
    }
}
