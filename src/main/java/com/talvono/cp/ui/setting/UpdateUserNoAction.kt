/*
 * Callback that clears the user-number dialog flag, then hands the entered string to updateUserNo.
 */
package com.talvono.cp.ui.setting

class UpdateUserNoAction(
    private val activity: AccountSecurityActivity
) : (String) -> Unit {

    override fun invoke(it: String) {
        activity.viewModel.setShowUpdateUserNoDialog(false)
        activity.viewModel.updateUserNo(it)
    }
}
