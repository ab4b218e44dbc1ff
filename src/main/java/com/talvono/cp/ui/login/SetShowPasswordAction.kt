/*
 * Passes the password-visibility value straight to the login view model.
 */
package com.talvono.cp.ui.login

class SetShowPasswordAction(private val activity: LoginActivity) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        activity.viewModel.setShowPassword(it)
    }
}
