/*
 * Callback that jumps the pager to page 1, with no animation.
 */
package com.talvono.cp.ui.vip

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchScrollToSecondPageLambda(
    private val scope: CoroutineScope,
    private val pageState: PagerState
) : () -> Unit {
    override fun invoke() {
        // scrollToPage suspends, so it runs in a new coroutine on the given scope.
        scope.launch {
            pageState.scrollToPage(1)
        }
    }
}
