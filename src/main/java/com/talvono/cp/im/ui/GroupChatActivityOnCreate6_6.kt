/*
 * Hides the not-in-group dialog, then deletes this group's conversation and hands the result to a
 * callback that may close the screen.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ImManager


internal class GroupChatActivityOnCreate6_6(
    private val activity: GroupChatActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setShowNoInGroupDialog(false)
        ImManager.getInstance().deleteGroupConversation(activity.groupId, GroupChatActivityOnCreate6_6_1(activity))
    }
}
