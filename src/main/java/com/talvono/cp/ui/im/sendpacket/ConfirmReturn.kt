/*
 * Closes the confirm-return prompt through the view model, then asks it to return transfer id,
 * passing the group flag along.
 */
package com.talvono.cp.ui.im.sendpacket

class ConfirmReturn(
    private val activity: TransferDetailsActivity,
    private val id: String,
    private val isGroup: Boolean
) :
    () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowConfirmReturn(false)

        activity.viewModel.returnTransfer(
            id,
            isGroup = isGroup
        )
    }

}
