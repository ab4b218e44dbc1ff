package com.talvono.cp.ui.moments

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

import com.talvono.cp.result.MyMomentResult

internal suspend fun scrollToTopOnRefresh(
    dataServerFlow: LazyPagingItems<MyMomentResult>,
    state: LazyListState,
    scrollDistanceMap: MutableState<MutableMap<Int, Int>>,
) {
    if (dataServerFlow.loadState.refresh is LoadState.NotLoading) {
        scrollDistanceMap.value.clear()
        state.scrollToItem(0, 0)
    }
}
