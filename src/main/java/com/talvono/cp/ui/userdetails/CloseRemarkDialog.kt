/*
 * Callback that hides the edit-remark dialog through the activity's view model.
 */
package com.talvono.cp.ui.userdetails

internal class CloseRemarkDialog(
    private val activity: UserDetailsActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowEditRemarkDialog(false)
    }
}
