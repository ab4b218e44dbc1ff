package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

private suspend fun scrollToSelectedPage(state: PagerState, selectIndex: State<Int>) {
    // Jumps to the page without animation, using the index read at call time.
    state.scrollToPage(selectIndex.value)
}
