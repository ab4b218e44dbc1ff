/*
 * Suspend effect that, when a referred message has been clicked, finds it in the message list by
 * message id, scrolls to it through activity.scrollToIndex while updating the shared visible index
 * and ratio, and then resets the clicked message to null.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean

internal class ReferredMessageScrollEffect(
    private val messageList: SnapshotStateList<GroupMessageBean>,
    private val activity: GroupChatActivity,
    private val scrollState: LazyListState,
    private val clickReferredMessage: State<BaseMessageBean?>,
    private val lastVisibleIndex: MutableIntState,
    private val lastVisibleRatio: MutableFloatState
) {

    suspend operator fun invoke() {
        clickReferredMessage.value?.let {
            // indexOfLast takes the highest matching position when several entries share the id,
            // so matches at 3 and 7 give 7.
            val index = messageList.indexOfLast {
                it.message.msgId == clickReferredMessage.value?.msgId
            }

            // If the message is not in the loaded list, no scroll happens, but the clicked value
            // is still reset below.
            if (index != (-1)) {
                val baseChatViewModel = activity.viewModel
                activity.scrollToIndex(scrollState, baseChatViewModel, index, {
                    lastVisibleIndex.intValue = it
                }, {
                    lastVisibleRatio.floatValue = it
                })
            }
            activity.viewModel.setClickReferredMessage(null)
        }
    }
}
