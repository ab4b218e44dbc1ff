/*
 * Callback that passes true to the view model's setShowUsernameDialog on each call.
 */
package com.talvono.cp.ui.setting

class ShowUsernameDialogAction(
    private val activity: AccountSecurityActivity
) : () -> Unit {

    override fun invoke() {
        activity.viewModel.setShowUsernameDialog(true)
    }
}
