/*
 * Sends the confirm-password visibility switch state to the activity's view model.
 */
package com.talvono.cp.ui.login

class ShowConfirmPasswordToggle(
    private val activity: InputNewPasswordActivity
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        activity.viewModel.setShowConfirmPassword(it)
    }
}
