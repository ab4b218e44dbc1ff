/*
 * Waits 500 ms, then passes the messages in visible rows that are VideoMessageBean to the view
 * model's setPlayVideo.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.VideoMessageBean

import kotlinx.coroutines.delay

internal suspend fun syncPlayVideos(
    activity: C2CChatActivity,
    scrollState: LazyListState,
    messageList: SnapshotStateList<BaseMessageBean>,
) {
    delay(500)
    val visibleItemsInfo = scrollState.layoutInfo.visibleItemsInfo
    // For visible indices 3, 4 and 5 where only 4 holds a video, the result is [messageList[4]].
    // An index past the list end gives null from getOrNull, so it is skipped.
    val tobePlays = visibleItemsInfo.filter { messageList.getOrNull(it.index) is VideoMessageBean }
        .mapNotNull { messageList.getOrNull(it.index) }
    activity.viewModel.setPlayVideo(tobePlays)
}
