/*
 * Calls the view model's cancelLogout, then passes null to setCancelLogoutDialog, in that order.
 */
package com.talvono.cp.ui.login

private class CancelLogoutAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.cancelLogout()
        activity.viewModel.setCancelLogoutDialog(null)
    }
}
