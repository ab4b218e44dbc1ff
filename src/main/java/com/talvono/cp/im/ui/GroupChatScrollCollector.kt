/*
 * Handles each value emitted by a scroll flow: it requests older messages at or near the list edge
 * and clears the new-message popup marker once that item is on screen.
 * oldFirstVisibleItemIndexDelegate carries the previous value from one emission to the next.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.im.GroupMessageBean
import kotlinx.coroutines.flow.FlowCollector

internal class GroupChatScrollCollector(
    private val activity: GroupChatActivity,
    private val scrollState: LazyListState,
    private val messageList: SnapshotStateList<GroupMessageBean>,
    private val oldFirstVisibleItemIndexDelegate: MutableIntState,
    private val isShowNewMessagePopupDelegate: State<Int?>
) : FlowCollector<Int> {
    /**
     * Example: with 40 messages, value 30 and 8 visible items, 38 > 35, so a load follows unless
     * value fell below the stored one.
     */
    override suspend fun emit(value: Int) {
        // A value of 0 triggers loadOldMessage with true whatever isLast returns.
        if (value == 0) {
            activity.viewModel.loadOldMessage(activity.groupId, true)
        } else if (!activity.viewModel.isLast() && value + scrollState.layoutInfo.visibleItemsInfo.size > messageList.size - 5) {
            // Only load older messages while scrolling towards them
            if (value >= oldFirstVisibleItemIndexDelegate.intValue) {
                activity.viewModel.loadOldMessage(activity.groupId, false)
            }
        }
        // Stored after the checks, so the comparison above sees the previous emission.
        oldFirstVisibleItemIndexDelegate.intValue = value
        val index = isShowNewMessagePopupDelegate.value
        // Example: first visible 10 plus 6 shown items gives 16 > 14, so popup index 14 is reset
        // to -1.
        if (index != -1 && scrollState.firstVisibleItemIndex + scrollState.layoutInfo.visibleItemsInfo.size > index!!) {
            activity.isShowNewMessagePopup.value = -1
        }
    }
}
