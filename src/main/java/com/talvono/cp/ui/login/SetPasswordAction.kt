/*
 * Forwards each edited password string to the login view model.
 */
package com.talvono.cp.ui.login

class SetPasswordAction(private val activity: LoginActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setPassword(it)
    }
}
