/*
 * Keeps the group chat list positioned as the message count changes and reports newly seen
 * received messages as read. Each emitted count leads to one of three paths: a one-time initial
 * jump to the last item, following the bottom when already there, or raising the new-message
 * marker and holding position after messages are inserted at the top. Then, unless group info
 * disables reading, it waits and passes the visible unread messages to the view model.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.result.MyGroupResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

@Suppress("NAME_SHADOWING", "FunctionName")
suspend fun GroupChatActivity.observeVisibleMessages(
    messageList: SnapshotStateList<GroupMessageBean>,
    scrollState: LazyListState,
    lastVisibleIndex: MutableIntState,
    lastVisibleRatio: MutableFloatState,
    isShowNewMessagePopup: State<Int?>,
    groupInfo: State<MyGroupResult?>
) {
    // This flag is local to this call, so the initial jump runs at most once per collection.
    var alreadyInitScroll = false
    snapshotFlow(GroupChatMessageCountProvider(messageList)).collect { size ->
        if (size == 0) {
            return@collect
        }
        if (!alreadyInitScroll && size > 0
            && (viewModel.isLast() //有新消息
                    || viewModel.searchMessage != null //从搜索结果跳转
                    || viewModel.timestamp > 0 //从会话列表 跳转
                    )
        ) {
            // Clearing these entry markers uses up the jump request.
            viewModel.searchMessage = null
            viewModel.timestamp = 0L
            initToIndex(
                scrollState,
                viewModel,
                size - 1,
                { lastVisibleIndex.intValue = it },
                { lastVisibleRatio.floatValue = it }
            )
            alreadyInitScroll = true
        } else if (viewModel.isScrollEnd() && size > 0 && viewModel.isLast()) {
            // To the new last item: the layout still counts the items before this change
            scrollToIndex(
                scrollState,
                viewModel,
                size - 1,
                { lastVisibleIndex.intValue = it },
                { lastVisibleRatio.floatValue = it }
            )
        } else { //未滚动到最底部 但有新消息时 显示新消息浮标
            if (viewModel.isLast() && !viewModel.isScrollEnd()
                && isShowNewMessagePopup.value != null && isShowNewMessagePopup.value == -1
                && viewModel.addSize == 0
            ) {
                // This writes the activity's own property, not the read-only parameter, and only
                // while it reads -1.
                this@observeVisibleMessages.isShowNewMessagePopup.value = size - 1
            }
            val firstVisibleItemIndex = scrollState.firstVisibleItemIndex
            val addSize = viewModel.addSize
            if (addSize != 0 && firstVisibleItemIndex == 0 && size > 0) {
                //在顶部插入消息后 保持当前可见位置不变
                viewModel.mutex.withLock {
                    val firstVisibleItemScrollOffset = scrollState.firstVisibleItemScrollOffset
                    if (!scrollState.isScrollInProgress) {
                        // Shifting by the inserted count with the same offset keeps the same
                        // message on screen: index 0 at offset 30 with 20 inserted messages
                        // becomes index 20 at offset 30. This is skipped while a scroll is in
                        // progress.
                        scrollState.scrollToItem(addSize, firstVisibleItemScrollOffset)
                    }
                }
            }
            // The reset stops the next emission from shifting again.
            viewModel.addSize = 0
        }
        // 禁止阅读
        if (groupInfo.value?.disableMsgRead == true)
            return@collect
        delay(500)
        // Marking isRead here stops repeat reports, and visible indexes with no matching message
        // yield null and are dropped.
        viewModel.setAsRed(scrollState.layoutInfo.visibleItemsInfo.mapNotNull {
            val messageBean = messageList.getOrNull(it.index)
            val senderId = messageBean?.message?.senderId
            //只需要汇报接收到的未读消息
            if (senderId != viewModel.currentUserId && (messageBean == null || !messageBean.isRead)) {
                messageBean?.isRead = true
                return@mapNotNull messageBean?.message
            } else null
        })
    }
}
