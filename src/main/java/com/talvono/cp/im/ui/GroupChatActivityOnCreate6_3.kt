/*
 * Hides the group-dissolved dialog through the view model and leaves the chat open.
 */
package com.talvono.cp.im.ui


internal class GroupChatActivityOnCreate6_3(
    private val activity: GroupChatActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setShowGroupDissolvedDialog(false)
    }
}
