/*
 * Suspending action that scrolls the emoji pager straight to its second page, index 1, without
 * animation.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal class SystemEmojiPagerScrollToSecond(private val state: PagerState) {

    suspend operator fun invoke() {
        state.scrollToPage(1)
    }
}
