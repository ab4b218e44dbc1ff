/*
 * No-argument callback that opens the blacklist privacy screen from settings.
 */
package com.talvono.cp.ui.setting

import com.talvono.cp.ui.setting.privacy.BlacklistActivity

class LaunchBlacklistAction(private val activity: SettingActivity) : () -> Unit {
    override fun invoke() = BlacklistActivity.launch(activity)
}
