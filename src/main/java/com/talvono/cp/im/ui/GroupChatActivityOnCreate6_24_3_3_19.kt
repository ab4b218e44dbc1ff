/*
 * When called, opens GroupMemberAiteActivity from this activity, passing the activity's own
 * groupId property as the group.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.ui.im.groupaite.GroupMemberAiteActivity

internal class GroupChatActivityOnCreate6_24_3_3_19(
    private val activity: GroupChatActivity
) : (Int) -> Unit {
    override fun invoke(groupId: Int) {
        GroupMemberAiteActivity.launch(activity, activity.groupId)
    }
}
