/*
 * No-argument callback that shows the clear-chat-history dialog by setting the view model flag.
 */
package com.talvono.cp.ui.setting

class ShowClearAllChatHistoryDialogAction(private val activity: SettingActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowClearAllChatHistoryDialog(true)
    }
}
