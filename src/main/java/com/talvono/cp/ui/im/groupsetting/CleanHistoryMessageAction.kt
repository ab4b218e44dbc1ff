/*
 * Hides the clean-history dialog on the view model, then asks it to clean the history.
 */
package com.talvono.cp.ui.im.groupsetting

internal class CleanHistoryMessageAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowCleanHistoryDialog(false)
        activity.viewModel.cleanHistoryMessage()
    }
}
