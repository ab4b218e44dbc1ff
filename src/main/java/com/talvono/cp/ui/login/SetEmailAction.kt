/*
 * Forwards each edited email string to the login view model.
 */
package com.talvono.cp.ui.login

class SetEmailAction(private val activity: LoginActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setEmail(it)
    }
}
