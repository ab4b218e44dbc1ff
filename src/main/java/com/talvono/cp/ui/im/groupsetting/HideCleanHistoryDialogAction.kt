/*
 * Sets the view model's clean-history dialog flag to false, hiding the dialog.
 */
package com.talvono.cp.ui.im.groupsetting

internal class HideCleanHistoryDialogAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowCleanHistoryDialog(false)
    }
}
