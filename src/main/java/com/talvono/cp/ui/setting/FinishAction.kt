package com.talvono.cp.ui.setting

/**
 * Callback that closes the settings screen by finishing its activity.
 */
internal class FinishAction(private val activity: CommonSettingActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
