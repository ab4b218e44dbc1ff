/*
 * A no-argument callback that passes null to the view model's setCancelLogoutDialog.
 */
package com.talvono.cp.ui.login

private class ClearCancelLogoutDialogAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setCancelLogoutDialog(null)
    }
}
