/*
 * No-argument callback that opens the moments show-time setting screen.
 */
package com.talvono.cp.ui.setting

class LaunchMomentsShowTimeAction(private val activity: SettingActivity) : () -> Unit {
    override fun invoke() = MomentsShowTimeSettingActivity.launch(activity)
}
