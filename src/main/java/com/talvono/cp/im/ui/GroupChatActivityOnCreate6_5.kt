/*
 * Hides the not-in-group dialog through the view model and leaves the chat open.
 */
package com.talvono.cp.im.ui


internal class GroupChatActivityOnCreate6_5(
    private val activity: GroupChatActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setShowNoInGroupDialog(false)
    }
}
