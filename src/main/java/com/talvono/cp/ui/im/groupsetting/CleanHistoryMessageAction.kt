package com.talvono.cp.ui.im.groupsetting

private class CleanHistoryMessageAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    override fun invoke() {
        // Cleared before cleanHistoryMessage, so the dialog closes even if that call throws.
        activity.viewModel.showCleanHistoryDialog = false
        activity.viewModel.cleanHistoryMessage()
    }
}
