/*
 * Sets the view model's remove-group dialog flag to false, hiding the dialog.
 */
package com.talvono.cp.ui.im.groupsetting

internal class HideRemoveGroupDialogAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowRemoveGroupDialog(false)
    }
}
