/*
 * A no-argument callback that opens SendTransferActivity for the long-pressed group member, then
 * clears dialogWidget.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.event.LongClickGroupMemberEvent
import com.talvono.cp.ui.im.sendpacket.SendTransferActivity

class SendTransferAction(
    private val activity: GroupChatActivity,
    private val event: LongClickGroupMemberEvent
) : Function0<Unit> {

    override fun invoke() {
        // Passes the same groupId and member fields as SendGroupRedPacketAction.
        SendTransferActivity.launch(activity, activity.groupId, event.itemBean.userId, event.itemBean.displayName, event.itemBean.userHead)
        activity.viewModel.dialogWidget = null
    }
}
