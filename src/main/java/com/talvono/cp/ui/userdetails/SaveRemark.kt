/*
 * Takes the entered remark, hides the edit-remark dialog, then hands the remark to the view model
 * to save.
 */
package com.talvono.cp.ui.userdetails

internal class SaveRemark(
    private val activity: UserDetailsActivity,
) : (String) -> Unit {
    override fun invoke(remark: String) {
        activity.viewModel.setShowEditRemarkDialog(false)
        activity.viewModel.saveRemark(remark)
    }
}
