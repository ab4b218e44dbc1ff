/*
 * Closes the group settings screen when invoked as a no-argument callback.
 */
package com.talvono.cp.ui.im.groupsetting

internal class FinishActivityAction(val activity: GroupSettingActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
