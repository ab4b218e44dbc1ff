/*
 * Callback that only hides the remove-friend dialog through the view model and removes nothing.
 */
package com.talvono.cp.ui.userdetails

internal class CloseRemoveFriendDialog(
    private val activity: UserDetailsActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowRemoveFriendDialog(false)
    }
}
