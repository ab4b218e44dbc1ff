/*
 * Forwards each edited phone string to the login view model.
 */
package com.talvono.cp.ui.login

class SetPhoneAction(private val activity: LoginActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setPhone(it)
    }
}
