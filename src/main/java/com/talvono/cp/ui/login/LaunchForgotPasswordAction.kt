/*
 * Opens the forgot-password screen and passes along whichever login type is active when it is
 * clicked.
 */
package com.talvono.cp.ui.login

import androidx.compose.runtime.MutableState

class LaunchForgotPasswordAction(
    private val activity: LoginActivity,
    private val activeType: MutableState<LoginType>
) : () -> Unit {
    override fun invoke() {
        ForgotPasswordActivity.launch(activity, activeType.value)
    }
}
