/*
 * Collects a snapshot flow built from scrollState with GroupChatScrollCollector. Because a
 * snapshot flow does not complete on its own, this call suspends until its coroutine is cancelled.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.im.GroupMessageBean

suspend fun GroupChatActivity.syncScrollIndex(scrollState: LazyListState, messageList: SnapshotStateList<GroupMessageBean>, oldFirstVisibleItemIndexDelegate: MutableIntState, isShowNewMessagePopupDelegate: State<Int?>) {
    snapshotFlow(GroupChatActivityOnCreate6141(scrollState)).collect(GroupChatScrollCollector(this, scrollState, messageList, oldFirstVisibleItemIndexDelegate, isShowNewMessagePopupDelegate))
}
