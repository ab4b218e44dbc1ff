/*
 * Clears the device dialog state in the view model by setting it to -1.
 */
package com.talvono.cp.ui.login

class DismissDeviceDialogAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowDeviceDialog(-1)
    }
}
