/*
 * Scrolls the list to the message held in clickReferredMessage and writes the visible index and
 * ratio back into the given states. It then clears that message in the view model so the request
 * is handled once.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.im.ui.bean.BaseMessageBean

suspend fun C2CChatActivity.scrollToClickReferredMessage(
    messageList: SnapshotStateList<BaseMessageBean>,
    scrollState: LazyListState,
    clickReferredMessage: State<BaseMessageBean?>,
    lastVisibleIndex: MutableState<Int>,
    lastVisibleRatio: MutableState<Float>
) {
    if (clickReferredMessage.value != null) {
        // If several entries share the msgId, indexOfLast picks the latest one. It returns -1 when
        // no entry matches.
        val index = messageList.indexOfLast { message ->
            clickReferredMessage.value?.msgId == message.msgId
        }
        if (index != -1) {
            scrollToIndex(
                scrollState,
                viewModel,
                index,
                LastVisibleIndexListener(lastVisibleIndex),
                { lastVisibleRatio.value = it }
            )
        }
        // The message is cleared even when no match was found, so an absent message is not
        // searched for again.
        viewModel.setClickReferredMessage(null)
    }
}
