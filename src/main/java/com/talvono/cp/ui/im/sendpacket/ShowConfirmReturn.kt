/*
 * Sets the view model's show-confirm-return flag, opening the prompt that ConfirmReturn and
 * HideConfirmReturn close.
 */
package com.talvono.cp.ui.im.sendpacket

class ShowConfirmReturn(private val activity: TransferDetailsActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowConfirmReturn(true)
    }
}
