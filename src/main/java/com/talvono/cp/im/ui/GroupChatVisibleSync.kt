/*
 * Pushes scroll status to the view model, then, once scrolling has stopped, saves the last visible
 * position, marks visible incoming messages read and updates video playback, with 500 ms pauses
 * between these steps.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import com.talvono.cp.result.MyGroupResult
import kotlinx.coroutines.delay

suspend fun GroupChatActivity.syncVisibleState(
    scrollState: LazyListState,
    messageList: SnapshotStateList<GroupMessageBean>,
    lastVisibleIndexDelegate: MutableIntState,
    lastVisibleRatioDelegate: MutableFloatState,
    groupInfoDelegate: State<MyGroupResult?>
) {
    viewModel.setScrollInProgress(scrollState.isScrollInProgress)
    // canScrollForward being false is reported as the scroll end, but only when there are
    // messages.
    if (messageList.isNotEmpty()) {
        viewModel.setScrollEnd(!scrollState.canScrollForward)
    }
    // While a scroll is in progress, nothing is saved, marked read or played.
    if (scrollState.isScrollInProgress) return
    this.saveLastVisibleState(
        scrollState,
        GroupChatLastIndexSetter(lastVisibleIndexDelegate),
        GroupChatRatioSetter(lastVisibleRatioDelegate)
    )
    delay(500L)
    // Read once after the first delay and reused after the second, so the video step works on this
    // earlier layout.
    val visibleItemsInfo = scrollState.layoutInfo.visibleItemsInfo
    val groupInfo = groupInfoDelegate.value
    // Read marking runs unless the group sets disableMsgRead to true; missing group info counts as
    // enabled.
    if (groupInfo == null || groupInfo.disableMsgRead != true) {
        // Mark visible unread messages from other users as read
        val mapped = visibleItemsInfo.mapNotNull { item ->
            messageList.getOrNull(item.index)?.let {
                if (it.message?.senderId != viewModel.currentUserId && !it.isRead) {
                    // isRead is set on the bean here, so a later pass skips this message.
                    it.isRead = true
                    it.message
                } else null
            }
        }
        viewModel.setAsRed(mapped)
    }
    delay(500L)
    visibleItemsInfo.filter { messageList.getOrNull(it.index)?.message is VideoMessageBean }.let { videoItems ->
        viewModel.setPlayVideo(videoItems.mapNotNull { messageList.getOrNull(it.index)?.message })
    }
}
