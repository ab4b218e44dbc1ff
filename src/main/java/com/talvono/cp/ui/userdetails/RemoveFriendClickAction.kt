/*
 * Click handler that asks the activity's view model to show the remove-friend dialog.
 */
package com.talvono.cp.ui.userdetails

internal class RemoveFriendClickAction(
    private val activity: UserDetailsActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowRemoveFriendDialog(true)
    }
}
