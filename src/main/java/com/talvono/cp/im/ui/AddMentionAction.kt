/*
 * A no-argument callback that adds the long-pressed group member through the view model's addAt,
 * then clears dialogWidget.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.event.LongClickGroupMemberEvent

class AddMentionAction(
    private val activity: GroupChatActivity,
    private val event: LongClickGroupMemberEvent
) : Function0<Unit> {

    override fun invoke() {
        // Passes the member's user id, the group display name with a space appended, and the
        // constant 1.
        activity.viewModel.addAt(
            event.itemBean.userId,
            event.itemBean.displayGroupName + " ",
            1
        )
        activity.viewModel.dialogWidget = null
    }
}
