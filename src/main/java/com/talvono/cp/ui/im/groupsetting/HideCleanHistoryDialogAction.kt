package com.talvono.cp.ui.im.groupsetting

private class HideCleanHistoryDialogAction(
    private val activity: GroupSettingActivity
) : () -> Unit {
    /**
     * Cancel path: clears the flag without calling cleanHistoryMessage.
     */
    override fun invoke() {
        activity.viewModel.setShowCleanHistoryDialog(false)
    }
}
