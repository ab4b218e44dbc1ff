/*
 * Same as ClearDeviceDialogAction: invoking it passes -1 to the view model's setShowDeviceDialog.
 */
package com.talvono.cp.ui.login

private class ClearDeviceDialogCopyAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowDeviceDialog(-1)
    }
}
