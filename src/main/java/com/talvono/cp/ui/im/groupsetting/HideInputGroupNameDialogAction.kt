/*
 * Sets the view model's group-name input dialog flag to false, hiding the dialog.
 */
package com.talvono.cp.ui.im.groupsetting

internal class HideInputGroupNameDialogAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowInputGroupNameDialog(false)
    }
}
