/*
 * Suspending helper that scrolls the list to its end through scrollToEnd, passing it the chat view
 * model and setters for the last-visible index and ratio.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

@Suppress("UNCHECKED_CAST")
internal suspend fun C2CChatActivity.scrollToEndOnLaunch(
    scrollState: LazyListState,
    lastVisibleIndex: MutableState<Int>,
    lastVisibleRatio: MutableState<Float>
) {
    scrollToEnd(
        scrollState,
        viewModel as BaseChatViewModel,
        LastVisibleIndexSetter(lastVisibleIndex),
        LastVisibleRatioSetter(lastVisibleRatio)
    )
}
