/*
 * No-argument callback that opens the about screen from the settings activity.
 */
package com.talvono.cp.ui.setting

import com.talvono.cp.ui.setting.aboutwe.AboutWeActivity

class LaunchAboutWeAction(private val activity: SettingActivity) : () -> Unit {
    override fun invoke() = AboutWeActivity.launch(activity)
}
