/*
 * Suspends briefly and then restores the chat list's scroll position, handing the stored item
 * index and visible ratio to the activity.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

import kotlinx.coroutines.delay

internal suspend fun GroupChatActivityOnCreate6_9(
    activity: GroupChatActivity,
    listState: LazyListState,
    lastVisibleIndex: MutableIntState,
    lastVisibleRatio: MutableFloatState,
) {
    // An index of -1 is treated as having no stored position, so the function returns at once
    // without waiting or scrolling.
    if (lastVisibleIndex.intValue == -1) {
        return
    }
    //主要加个延迟
    delay(200)
    // Both values are read after the 200 ms wait, so an update made during the delay is the one
    // restored, and cancelling the coroutine during the delay skips the restore.
    activity.restoreLastVisibleState(
        listState,
        lastVisibleIndex.intValue,
        lastVisibleRatio.floatValue
    )
}
