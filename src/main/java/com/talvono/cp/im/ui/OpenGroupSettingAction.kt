/*
 * Callback that opens the group settings screen for the activity's current group id.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.ui.im.groupsetting.GroupSettingActivity

internal class OpenGroupSettingAction(private val activity: GroupChatActivity) : () -> Unit {

    override fun invoke() {
        GroupSettingActivity.launch(activity, activity.groupId)
    }
}
