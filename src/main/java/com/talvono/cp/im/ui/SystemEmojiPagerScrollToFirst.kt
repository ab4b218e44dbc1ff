/*
 * Suspending action that scrolls the emoji pager straight to its first page, index 0, without
 * animation.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal class SystemEmojiPagerScrollToFirst(private val state: PagerState) {

    suspend operator fun invoke() {
        state.scrollToPage(0)
    }
}
