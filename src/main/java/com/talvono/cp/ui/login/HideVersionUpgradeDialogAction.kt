/*
 * Clears the view model flag that shows the version upgrade dialog.
 */
package com.talvono.cp.ui.login

class HideVersionUpgradeDialogAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setIsShowVersionUpgradeDialog(false)
    }
}
