/*
 * Scrolls the emoji pager to the page two past the given index.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal class SystemEmojiPagerScrollFrom(private val state: PagerState, private val index: Int) {

    suspend operator fun invoke() {
        // Index 3 lands on page 5.
        state.scrollToPage(index + 2)
    }
}
