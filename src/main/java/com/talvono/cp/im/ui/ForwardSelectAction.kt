/*
 * Handles a tap on a friend entry in the forward picker. In multi-select mode it toggles that
 * friend in the shared selection list. Otherwise it forwards the pending messages to the friend's
 * userId at once, or shows a toast when there are no messages.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.result.MyFriendResult
import com.hjq.toast.Toaster

class ForwardSelectAction(
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val item: MyFriendResult,
    private val type: Int,
    private val activity: ConversationListActivity,
    private val isSelectMultipleDelegate: State<Boolean>,
    private val messageListDelegate: State<List<ForwardMessageBean>?>,
) : () -> Unit {
    override fun invoke() {
        if (isSelectMultipleDelegate.value) {
            // The toggle relies on equals, so an equal MyFriendResult already in the list is
            // removed rather than added a second time.
            if (selectedConversationInfoList.contains(item)) {
                selectedConversationInfoList.remove(item)
            } else {
                selectedConversationInfoList.add(item)
            }
        } else if (!messageListDelegate.value.isNullOrEmpty()) {
            // A type of 0 calls massMessage, and any other value calls mergeMessage. Both receive
            // false as their third argument. The non-empty check just above is what the !! reads
            // rely on.
            if (type == 0) {
                activity.viewModel.massMessage(
                    messageListDelegate.value!!,
                    item.userId,
                    false,
                )
            } else {
                activity.viewModel.mergeMessage(
                    messageListDelegate.value!!,
                    item.userId,
                    false,
                )
            }
        } else {
            // This runs when the message list is null or empty and multi-select is off.
            Toaster.show("没有消息可以转发")
        }
    }
}
