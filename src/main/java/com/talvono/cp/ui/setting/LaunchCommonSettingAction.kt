/*
 * No-argument callback that opens the common settings screen from settings.
 */
package com.talvono.cp.ui.setting

class LaunchCommonSettingAction(private val activity: SettingActivity) : () -> Unit {
    override fun invoke() = CommonSettingActivity.launch(activity)
}
