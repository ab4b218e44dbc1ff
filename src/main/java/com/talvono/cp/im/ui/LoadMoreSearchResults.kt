/*
 * Pagination trigger for search results: once scrolling has stopped and the list end is near, it
 * asks the view model for more matches on the current query.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.talvono.cp.im.ui.bean.SearchConversationBean

suspend fun loadMoreSearchResults(
    listState: LazyListState,
    searchContent: List<SearchConversationBean>,
    activity: SearchMessageActivity,
    conversationId: String?,
    isGroup: Boolean,
    text: MutableState<String>
) {
    if (!listState.isScrollInProgress) {
        val lastVisibleItemIndex = listState.firstVisibleItemIndex + listState.layoutInfo.visibleItemsInfo.size
        // With first index 10 and 8 visible rows the sum is 18, which is greater than 22 − 5 for a
        // 22-item list, so more results load. An empty list always passes when the text is not
        // empty.
        if (lastVisibleItemIndex > searchContent.size - 5 && text.value.isNotEmpty()) {
            activity.viewModel.searchMessage(text.value, conversationId, isGroup)
        }
    }
}
