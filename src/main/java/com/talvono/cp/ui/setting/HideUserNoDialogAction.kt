/*
 * Callback that passes false to the view model's setShowUpdateUserNoDialog on each call.
 */
package com.talvono.cp.ui.setting

class HideUserNoDialogAction(
    private val activity: AccountSecurityActivity
) : () -> Unit {

    override fun invoke() {
        activity.viewModel.setShowUpdateUserNoDialog(false)
    }
}
