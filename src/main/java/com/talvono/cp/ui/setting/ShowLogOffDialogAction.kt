/*
 * No-argument callback that shows the log-off dialog via the view model flag.
 */
package com.talvono.cp.ui.setting

class ShowLogOffDialogAction(private val activity: SettingActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setLogOffDialog(true)
    }
}
