/*
 * Hides the quit-group dialog on the view model, then asks it to quit the group.
 */
package com.talvono.cp.ui.im.groupsetting

internal class QuitGroupAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowQuitGroupDialog(false)
        activity.viewModel.quitGroup()
    }
}
