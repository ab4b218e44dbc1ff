/*
 * Handles a tap on one conversation row when forwarding messages. In multi-select mode the tap
 * only toggles that row in the shared selection list. Otherwise it forwards the message list
 * straight to that conversation, and type picks which view model call is used.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvono.cp.dao.entity.ConversationEntity
import com.talvono.cp.im.ForwardMessageBean
import com.hjq.toast.Toaster

class ConversationSelectAction(
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val item: ConversationEntity,
    private val type: Int,
    private val activity: ConversationListActivity,
    private val isSelectMultiple: State<Boolean>,
    private val messageList: State<List<ForwardMessageBean>?>,
) : () -> Unit {
    override fun invoke() {
        if (isSelectMultiple.value) {
            // Membership is decided by ConversationEntity equality, and adding only when absent
            // keeps repeated taps from duplicating the row.
            if (selectedConversationInfoList.contains(item)) {
                selectedConversationInfoList.remove(item)
            } else {
                selectedConversationInfoList.add(item)
            }
            return
        }
        // A null or empty message list shows a toast and sends nothing.
        if (messageList.value.isNullOrEmpty()) {
            Toaster.show("没有消息可以转发")
        } else {
            if (type == 0) {
                activity.viewModel.massMessage(
                    messageList.value!!,
                    item.realId,
                    item.isGroup
                )
            } else {
                activity.viewModel.mergeMessage(
                    messageList.value!!,
                    item.realId,
                    item.isGroup
                )
            }
        }
    }
}
