/*
 * Keeps the chat pinned to its end when rows grow: height collected in scrollHeight is scrolled
 * only when the list is near its end, and it is cleared either way.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

suspend fun GroupChatActivity.scrollToLastVisibleItem(
    scrollState: LazyListState,
    scrollHeight: MutableIntState,
    lastVisibleIndex: MutableIntState,
    lastVisibleRatio: MutableFloatState
) {
    if (scrollHeight.intValue != 0) {
        val index = scrollState.firstVisibleItemIndex
        val offset = scrollState.layoutInfo.visibleItemsInfo.size
        val total = scrollState.layoutInfo.totalItemsCount
        // Only follow the grown content when the list is close to its end
        if (index + offset + 2 > total) {
            // Example: first visible index 40, 8 visible rows and 49 in total give 50 > 49, so it
            // scrolls; with 60 in total nothing scrolls.
            scrollBy(
                scrollHeight.intValue.toFloat(),
                scrollState,
                viewModel as BaseChatViewModel,
                GroupChatIndexSetter2(lastVisibleIndex),
                GroupChatRatioSetter2(lastVisibleRatio))
        }
        scrollHeight.intValue = 0
    }
}
