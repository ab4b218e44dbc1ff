/*
 * Hides the remove-group dialog on the view model, then asks it to remove the group.
 */
package com.talvono.cp.ui.im.groupsetting

internal class RemoveGroupAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowRemoveGroupDialog(false)
        activity.viewModel.removeGroup()
    }
}
