/*
 * Callback that closes the given settings activity when invoked.
 */
package com.talvono.cp.ui.setting

class FinishAction(private val activity: SettingActivity) : () -> Unit {
    override fun invoke() = activity.finish()
}
