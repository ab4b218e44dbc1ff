/*
 * A no-argument callback that passes -1 to the view model's setShowDeviceDialog.
 */
package com.talvono.cp.ui.login

private class ClearDeviceDialogAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowDeviceDialog(-1)
    }
}
