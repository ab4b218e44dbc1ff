/*
 * Sets the view model's clean-history dialog flag to true, showing the dialog.
 */
package com.talvono.cp.ui.im.groupsetting

internal class ShowCleanHistoryDialogAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowCleanHistoryDialog(true)
    }
}
