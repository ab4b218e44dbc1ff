/*
 * Scrolls the list by 46 dp, converted to pixels with the given density, inside a coroutine
 * launched on the passed scope.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun scrollToTop(
    scope: CoroutineScope,
    scrollState: LazyListState,
    density: Density
) {
    // The scroll is launched rather than awaited, so this function returns before scrolling
    // finishes.
    scope.launch {
        with(density) {
            scrollState.scrollBy(46.dp.toPx())
        }
    }
}
