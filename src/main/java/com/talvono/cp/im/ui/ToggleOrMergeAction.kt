/*
 * Tap handler behind MultipleSelectButton. Outside multi-select mode it turns that mode on. Inside
 * that mode it passes the message list to the view model with no target conversation, unlike
 * ConversationSelectAction. It calls massMessage for type 0 and mergeMessage for any other type.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvono.cp.im.ForwardMessageBean
import com.hjq.toast.Toaster

class ToggleOrMergeAction(
    private val activity: ConversationListActivity,
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val type: Int,
    private val isSelectMultiple: State<Boolean>,
    private val messageList: State<List<ForwardMessageBean>?>,
) : () -> Unit {
    override fun invoke() {
        // First tap enters multi-select mode; in that mode the tap forwards the messages
        if (!isSelectMultiple.value) {
            activity.viewModel.setSelectMultiple(true)
            return
        }
        // With nothing selected it shows a toast and stays in multi-select mode.
        if (selectedConversationInfoList.isEmpty()) {
            Toaster.show("请选择聊天")
            return
        }
        if (type == 0) {
            activity.viewModel.massMessage(messageList.value!!)
        } else {
            activity.viewModel.mergeMessage(messageList.value!!)
        }
    }
}
