/*
 * Callback that passes true to the view model's setShowUpdateUserNoDialog on each call.
 */
package com.talvono.cp.ui.setting

class ShowUserNoDialogAction(
    private val activity: AccountSecurityActivity
) : () -> Unit {

    override fun invoke() {
        activity.viewModel.setShowUpdateUserNoDialog(true)
    }
}
