/*
 * Watches the message count and, for each non-zero count, picks how to move the list. It makes a
 * one-time jump to the last item, follows new items while the list shows its end, or keeps the
 * current place after older messages are added above. After each change it waits 500 ms and then
 * marks visible unread messages from other users as read.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.im.ui.bean.BaseMessageBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

suspend fun C2CChatActivity.syncMessageReadState(
    scrollState: LazyListState,
    messageList: SnapshotStateList<BaseMessageBean>,
    lastVisibleIndex: MutableState<Int>,
    lastVisibleRatio: MutableState<Float>,
    isShowNewMessagePopup: State<Int>
) {
    // This flag is local to the call, so the first jump runs once per collection.
    var isInit = false
    snapshotFlow(MessageCountProvider(messageList)).collect { size ->
        if (size == 0) return@collect
        // The first jump also runs when a search message or timestamp is set, and both are cleared
        // once used.
        if (!isInit && size > 0 && (viewModel.isLast() || viewModel.searchMessage != null || viewModel.timestamp > 0)) {
            viewModel.searchMessage = null
            viewModel.timestamp = 0
            val currentViewModel: BaseChatViewModel = viewModel
            initToIndex(scrollState, currentViewModel, size - 1, { lastVisibleIndex.value = it }, { lastVisibleRatio.value = it })
            isInit = true
        } else if (viewModel.isScrollEnd() && size > 0 && viewModel.isLast()) {
            val currentViewModel: BaseChatViewModel = viewModel
            // To the new last item: the layout still counts the items before this change
            scrollToIndex(scrollState, currentViewModel, size - 1, { lastVisibleIndex.value = it }, { lastVisibleRatio.value = it })
        } else {
            if (viewModel.isLast() && !viewModel.isScrollEnd()) {
                // The popup index is set only when no popup is shown yet (-1) and no older
                // messages were added.
                if (isShowNewMessagePopup.value == -1 && viewModel.addSize == 0) {
                    this.isShowNewMessagePopup.value = size - 1
                }
            }
            val firstVisibleItemIndex = scrollState.firstVisibleItemIndex
            // Keep the current position when older messages were inserted above it
            if (viewModel.addSize != 0 && firstVisibleItemIndex == 0 && size > 0) {
                // For example, if 20 older messages are added while item 0 is first visible, this
                // calls scrollToItem(20, sameOffset), so the same message stays on screen.
                val offset = viewModel.addSize
                viewModel.mutex.withLock {
                    val firstVisibleItemScrollOffset = scrollState.firstVisibleItemScrollOffset
                    // The jump is skipped while a scroll is in progress, but addSize is still
                    // reset below.
                    if (!scrollState.isScrollInProgress) {
                        scrollState.scrollToItem(offset, firstVisibleItemScrollOffset)
                    }
                }
                viewModel.addSize = 0
            } else {
                viewModel.addSize = 0
            }
        }
        delay(500)
        // Mark visible unread messages from other users as read
        viewModel.setAsRed(scrollState.layoutInfo.visibleItemsInfo.mapNotNull { item ->
            messageList.getOrNull(item.index)?.takeUnless {
                it.isRead || it.senderId == viewModel.currentUserId
            }
        })
    }
}
