/*
 * Hides the group-dissolved dialog, then deletes this group's conversation and hands the result to
 * a callback that may close the screen.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ImManager


internal class GroupChatActivityOnCreate6_4(
    private val activity: GroupChatActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setShowGroupDissolvedDialog(false)
        // The activity closes only if the deletion reports success.
        ImManager.getInstance().deleteGroupConversation(activity.groupId, GroupChatActivityOnCreate6_4_1(activity))
    }
}
