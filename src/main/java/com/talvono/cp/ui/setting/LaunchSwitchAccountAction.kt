/*
 * No-argument callback that opens the switch-account screen from the settings activity.
 */
package com.talvono.cp.ui.setting

import com.talvono.cp.ui.switchaccount.SwitchAccountActivity

class LaunchSwitchAccountAction(private val activity: SettingActivity) : () -> Unit {
    override fun invoke() = SwitchAccountActivity.launch(activity)
}
