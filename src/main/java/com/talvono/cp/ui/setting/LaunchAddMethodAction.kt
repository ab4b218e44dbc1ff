/*
 * No-argument callback that opens the add-method privacy screen from settings.
 */
package com.talvono.cp.ui.setting

import com.talvono.cp.ui.setting.privacy.AddMethodActivity

class LaunchAddMethodAction(private val activity: SettingActivity) : () -> Unit {
    override fun invoke() = AddMethodActivity.launch(activity)
}
