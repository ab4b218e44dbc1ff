/*
 * Waits 200 ms and then restores a saved scroll position, but only when an index has been saved.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun C2CChatActivity.restoreLastVisibleStateAfterDelay(
    scrollState: LazyListState,
    lastVisibleIndex: MutableState<Int>,
    lastVisibleRatio: MutableState<Float>
) {
    // An index of -1 means no position was saved, so nothing is restored.
    if (lastVisibleIndex.value != -1) {
        delay(200)
        restoreLastVisibleState(scrollState, lastVisibleIndex.value, lastVisibleRatio.value)
    }
}
