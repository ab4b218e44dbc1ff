/*
 * Sends the password visibility switch state to the activity's view model.
 */
package com.talvono.cp.ui.login

class ShowPasswordToggle(
    private val activity: InputNewPasswordActivity
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        activity.viewModel.setShowPassword(it)
    }
}
