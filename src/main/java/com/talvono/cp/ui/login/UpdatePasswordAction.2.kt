/*
 * Passes the new password text to the view model's setPassword.
 */
package com.talvono.cp.ui.login

class UpdatePasswordAction(private val activity: LoginActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setPassword(it)
    }
}
