/*
 * Forwards each password string it receives to the view model's setPassword.
 */
package com.talvono.cp.ui.login

private class SetPasswordAction(private val activity: LoginActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setPassword(it)
    }
}
