/*
 * No-argument callback that shows the clear-cache confirmation dialog via the view model.
 */
package com.talvono.cp.ui.setting

class ShowClearCacheDialogAction(private val activity: SettingActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setShowClearCacheDialog(true)
    }
}
