/*
 * Callback that passes false to the view model's setShowCodeDialog on each call.
 */
package com.talvono.cp.ui.setting

class HideCodeDialogAction(
    private val activity: AccountSecurityActivity
) : () -> Unit {

    override fun invoke() {
        activity.viewModel.setShowCodeDialog(false)
    }
}
