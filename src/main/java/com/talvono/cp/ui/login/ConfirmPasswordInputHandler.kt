/*
 * Sends each confirm-password text change to the activity's view model setter.
 */
package com.talvono.cp.ui.login

class ConfirmPasswordInputHandler(
    private val activity: InputNewPasswordActivity
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.setConfirmPassword(it)
    }
}
