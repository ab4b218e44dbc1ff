/*
 * Reports scroll status to the view model. Once scrolling has stopped, it saves the last visible
 * position, then waits 500 ms, passes visible unread messages from other senders to setAsRed,
 * waits 500 ms more and passes visible videos to setPlayVideo. The visible rows are read once and
 * used for both steps.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean

import kotlinx.coroutines.delay

internal suspend fun syncScrollState(
    activity: C2CChatActivity,
    scrollState: LazyListState,
    messageList: SnapshotStateList<BaseMessageBean>,
    lastVisibleIndex: MutableState<Int>,
    lastVisibleRatio: MutableState<Float>,
) {
    activity.viewModel.setScrollInProgress(scrollState.isScrollInProgress)
    // Scroll end is set only when the list is not empty. It is true when the list cannot scroll
    // further forward.
    if (messageList.isNotEmpty()) {
        activity.viewModel.setScrollEnd(scrollState.canScrollForward.not())
    }
    // While a scroll is in progress, the function returns after reporting status. Saving the
    // position and handling messages wait for a later call made after scrolling stops.
    if (scrollState.isScrollInProgress) {
        return
    }
    activity.saveLastVisibleState(
        scrollState,
        LastVisibleIndexCallback(lastVisibleIndex),
        LastVisibleRatioCallback(lastVisibleRatio),
    )
    delay(500)
    val visibleItemsInfo = scrollState.layoutInfo.visibleItemsInfo
    // Visible messages that are unread and not sent by the current user
    val visibleMessages = visibleItemsInfo.mapNotNull { messageList.getOrNull(it.index) }.filterNot {
        it.isRead || it.senderId == activity.viewModel.currentUserId }
    activity.viewModel.setAsRed(visibleMessages)
    delay(500)
    val tobePlays = visibleItemsInfo.filter { messageList.getOrNull(it.index) is VideoMessageBean }
        .mapNotNull { messageList.getOrNull(it.index) }
    activity.viewModel.setPlayVideo(tobePlays)
}
