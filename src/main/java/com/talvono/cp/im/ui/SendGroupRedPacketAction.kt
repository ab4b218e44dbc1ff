/*
 * A no-argument callback that opens SendGroupRedPacketActivity for the long-pressed group member,
 * then clears dialogWidget.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.event.LongClickGroupMemberEvent
import com.talvono.cp.ui.im.sendpacket.SendGroupRedPacketActivity

class SendGroupRedPacketAction(
    private val activity: GroupChatActivity,
    private val event: LongClickGroupMemberEvent
) : Function0<Unit> {

    override fun invoke() {
        // Passes the activity's groupId with the member's userId, displayName and userHead.
        SendGroupRedPacketActivity.launch(activity, activity.groupId, event.itemBean.userId, event.itemBean.displayName, event.itemBean.userHead)
        activity.viewModel.dialogWidget = null
    }
}
