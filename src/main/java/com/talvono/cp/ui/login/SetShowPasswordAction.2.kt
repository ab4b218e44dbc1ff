/*
 * Forwards the received Boolean unchanged to the view model's setShowPassword.
 */
package com.talvono.cp.ui.login

private class SetShowPasswordAction(private val activity: LoginActivity) :
    (Boolean) -> Unit {
    override fun invoke(showPassword: Boolean) {
        activity.viewModel.setShowPassword(showPassword)
    }
}
