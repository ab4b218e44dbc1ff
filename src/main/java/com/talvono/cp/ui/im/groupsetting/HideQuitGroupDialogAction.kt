/*
 * Sets the view model's quit-group dialog flag to false, hiding the dialog.
 */
package com.talvono.cp.ui.im.groupsetting

internal class HideQuitGroupDialogAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowQuitGroupDialog(false)
    }
}
