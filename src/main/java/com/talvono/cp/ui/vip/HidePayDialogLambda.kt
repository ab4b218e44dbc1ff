/*
 * Callback that clears the viewModel flag showing the pay password dialog.
 */
package com.talvono.cp.ui.vip

internal class HidePayDialogLambda(
    private val activity: OpenVipActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowPayPasswordDialog(false)
    }
}
