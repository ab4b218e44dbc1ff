/*
 * Handles a tap on a group entry while forwarding messages. In multi-select mode it toggles the
 * group in the shared selection list. Otherwise it forwards the current messages straight to that
 * group through the activity's view model, using massMessage when type is 0 and mergeMessage for
 * any other type.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.im.ForwardMessageBean
import com.hjq.toast.Toaster

class ForwardSendAction(
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val item: GroupEntity,
    private val type: Int,
    private val activity: ConversationListActivity,
    private val isSelectMultiple: State<Boolean>,
    private val messageList: State<List<ForwardMessageBean>?>,
): () -> Unit {
    override fun invoke() {
        if (isSelectMultiple.value){
            if (selectedConversationInfoList.contains(item)) {
                selectedConversationInfoList.remove(item)
            } else {
                selectedConversationInfoList.add(item)
            }
        } else {
            // A null list and an empty list both lead to the toast, because null == true is false.
            // The !! below relies on the value still being non-null when it is read again.
            if (messageList.value?.isNotEmpty() == true){
                if (type == 0){
                    activity.viewModel.massMessage(
                        messageList.value!!,
                        item.groupId,
                        true
                    )
                } else {
                    activity.viewModel.mergeMessage(
                        messageList.value!!,
                        item.groupId,
                        true
                    )
                }
            } else {
                Toaster.show("没有消息可以转发")
            }
        }
    }
}
