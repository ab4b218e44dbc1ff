/*
 * Callback that passes false to the view model's setShowUsernameDialog on each call.
 */
package com.talvono.cp.ui.setting

class HideUsernameDialogAction(
    private val activity: AccountSecurityActivity
) : () -> Unit {

    override fun invoke() {
        activity.viewModel.setShowUsernameDialog(false)
    }
}
