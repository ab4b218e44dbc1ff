/*
 * Closes the verification code dialog by clearing its view model flag.
 */
package com.talvono.cp.ui.login

class HideCodeDialogAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowCodeDialog(false)
    }
}
