/*
 * After a half-second pause, passes the messages of visible items that hold a VideoMessageBean to
 * viewModel.setPlayVideo.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean
import kotlinx.coroutines.delay

suspend fun GroupChatActivity.syncVideoPlayback(scrollState: LazyListState, messageList: SnapshotStateList<GroupMessageBean>) {
    delay(500L)
    // getOrNull skips layout indices that lie past the end of the list, for example after items
    // were removed.
    val list = scrollState.layoutInfo.visibleItemsInfo.filter { messageList.getOrNull(it.index)?.message is VideoMessageBean }
    this.viewModel.setPlayVideo(list.mapNotNull { messageList.getOrNull(it.index)?.message })
}
