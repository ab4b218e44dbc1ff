/*
 * Handles the login button: it blocks login with a toast until the agreement box is ticked, then
 * calls the view model login method that matches the active type.
 */
package com.talvono.cp.ui.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.hjq.toast.Toaster

class LoginAction(
    private val activity: LoginActivity,
    private val check: State<Boolean>,
    private val activeType: MutableState<LoginType>,
    private val vType: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!check.value){
            Toaster.show("请勾选协议")
        }else{
            // Phone and EMAIl login both take vType, but account login does not; a type that
            // matches no branch does nothing.
            if (activeType.value == LoginType.PHONE){
                activity.viewModel.loginByPhone(activity, vType.value)
            }else if (activeType.value == LoginType.ACCOUNT){
                activity.viewModel.loginByAccount(activity)
            }else if (activeType.value == LoginType.EMAIl){
                activity.viewModel.loginByEmail(activity, vType.value)
            }
        }
    }
}
