/*
 * Jumps the pager to the chosen page without animation, suspending until the jump completes.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.pager.PagerState

internal suspend fun PagerState.syncPager(selectIndex: Int) {
    scrollToPage(selectIndex)
}
