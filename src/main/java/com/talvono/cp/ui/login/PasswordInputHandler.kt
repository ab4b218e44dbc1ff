/*
 * Sends each password text change to the activity's view model setter.
 */
package com.talvono.cp.ui.login

class PasswordInputHandler(
    private val activity: InputNewPasswordActivity
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setPassword(it)
    }
}
