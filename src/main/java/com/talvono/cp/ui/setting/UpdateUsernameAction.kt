/*
 * Callback that clears the username dialog flag, stores the entered string with setUsername, then
 * calls updateUsername.
 */
package com.talvono.cp.ui.setting

class UpdateUsernameAction(
    private val activity: AccountSecurityActivity
) : (String) -> Unit {

    override fun invoke(it: String) {
        activity.viewModel.setShowUsernameDialog(false)
        activity.viewModel.setUsername(it)
        activity.viewModel.updateUsername()
    }
}
