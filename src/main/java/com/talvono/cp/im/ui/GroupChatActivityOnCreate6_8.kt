/*
 * Hides the group-disabled dialog, then asks ImManager to delete this group's conversation with a
 * callback that reacts to the result.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ImManager


internal class GroupChatActivityOnCreate6_8(
    private val activity: GroupChatActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setShowGroupDisableDialog(false)
        ImManager.getInstance().deleteGroupConversation(activity.groupId, GroupChatActivityOnCreate6_8_1(activity))
    }
}
