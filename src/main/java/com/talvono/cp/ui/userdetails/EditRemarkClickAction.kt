/*
 * Click handler that asks the activity's view model to show the edit-remark dialog.
 */
package com.talvono.cp.ui.userdetails

internal class EditRemarkClickAction(
    private val activity: UserDetailsActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowEditRemarkDialog(true)
    }
}
