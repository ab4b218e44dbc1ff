/*
 * Opens the code dialog only when the phone input has at least six characters; shorter input gets
 * a toast instead.
 */
package com.talvono.cp.ui.login

import androidx.compose.runtime.State
import com.hjq.toast.Toaster

class ValidatePhoneAction(private val activity: LoginActivity, private val phone: State<String>) : () -> Unit {
    override fun invoke() {
        if (phone.value.length < 6){
            Toaster.show("请输入正确的手机号")
        }else{
            activity.viewModel.setShowCodeDialog(true)
        }
    }
}
