package com.talvono.cp.ui.im.groupsetting

private class RemoveGroupAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    override fun invoke() {
        // Cleared before removeGroup, so the dialog closes even if that call throws.
        activity.viewModel.showRemoveGroupDialog = false
        activity.viewModel.removeGroup()
    }
}
