/*
 * Acts on the password update result. Once the result is positive, it shows a success message,
 * clears the activity stack and opens the default screen for the login type.
 */
package com.talvono.cp.ui.login

import androidx.compose.runtime.State
import com.talvono.cp.extens.putMmkvValue
import com.talvono.cp.util.ActivityStackManager
import com.hjq.toast.Toaster

class ResetResultNavigation(
    private val isLogin: Boolean,
    private val activity: InputNewPasswordActivity,
    private val type: LoginType,
    private val updateResult: State<Long>
) {
    operator fun invoke() {
        // A result of zero or less does nothing, so calling this before the update finishes has no
        // effect.
        if (updateResult.value > 0) {
            if (isLogin) {
                Toaster.show("重置密码成功")
                // The login flag is stored only when reached from login.
                putMmkvValue("login_new", false)
            } else {
                Toaster.show("找回成功")
            }
            // Existing activities are exited before the default screen starts.
            ActivityStackManager.getSingleton().exitAllActivity()
            LoginActivityUtils.startDefaultActivity(activity, type)
        }
    }
}
