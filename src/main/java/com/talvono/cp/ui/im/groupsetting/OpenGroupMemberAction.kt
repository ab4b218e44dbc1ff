/*
 * Opens the member list for the current group, passing the activity's stored group id.
 */
package com.talvono.cp.ui.im.groupsetting

import com.talvono.cp.ui.im.SelectType
import com.talvono.cp.ui.im.groupmember.GroupMemberActivity

internal class OpenGroupMemberAction(val activity: GroupSettingActivity) : () -> Unit {
    override fun invoke() {
        GroupMemberActivity.launch(activity, activity.groupId, 2, SelectType.NONE)
    }
}
