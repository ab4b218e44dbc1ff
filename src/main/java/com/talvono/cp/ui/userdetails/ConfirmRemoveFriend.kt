/*
 * Confirm callback that hides the remove-friend dialog first, then asks the view model to remove
 * the friend.
 */
package com.talvono.cp.ui.userdetails

internal class ConfirmRemoveFriend(
    private val activity: UserDetailsActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowRemoveFriendDialog(false)
        activity.viewModel.removeFriend()
    }
}
