/*
 * Clears the view model's show-confirm-return flag, dismissing the prompt without returning
 * anything.
 */
package com.talvono.cp.ui.im.sendpacket

class HideConfirmReturn(private val activity: TransferDetailsActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowConfirmReturn(false)
    }

}
