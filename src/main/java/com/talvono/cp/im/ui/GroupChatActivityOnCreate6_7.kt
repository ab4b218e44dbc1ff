/*
 * Hides the group-disabled dialog through the view model with no further action.
 */
package com.talvono.cp.im.ui


internal class GroupChatActivityOnCreate6_7(
    private val activity: GroupChatActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setShowGroupDisableDialog(false)
    }
}
