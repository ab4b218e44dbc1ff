/*
 * Applies a pending height change to the chat list. When scrollHeight holds a nonzero pixel amount
 * and the list is near its end, it scrolls by that amount, updating the last-visible index and
 * ratio. In every case it then clears the pending amount.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

@Suppress("UNCHECKED_CAST")
internal suspend fun C2CChatActivity.scrollByHeight(
    scrollState: LazyListState,
    scrollHeight: MutableIntState,
    lastVisibleIndex: MutableState<Int>,
    lastVisibleRatio: MutableState<Float>
) {
    // Zero means nothing is pending.
    if (scrollHeight.intValue != 0) {
        // Only follow the height change when the list is shown near its end
        if (scrollState.firstVisibleItemIndex + scrollState.layoutInfo.visibleItemsInfo.count() + 2 >
            scrollState.layoutInfo.totalItemsCount
        ) {
            // For example, with first index 10, 8 visible items and 19 total, 10+8+2=20 is greater
            // than 19, so it scrolls; with 25 total it does not.
            scrollBy(
                scrollHeight.intValue.toFloat(),
                scrollState,
                viewModel as BaseChatViewModel,
                LastVisibleIndexSetter(lastVisibleIndex),
                LastVisibleRatioSetter(lastVisibleRatio)
            )
        }
        // Reset even when no scroll happened, so the same change is never applied twice.
        scrollHeight.intValue = 0
    }
}
