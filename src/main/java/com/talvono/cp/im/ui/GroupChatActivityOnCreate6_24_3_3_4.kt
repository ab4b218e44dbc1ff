/*
 * Scrolls the message list by 40 dp converted to pixels with the current density, for example 80
 * px at density 2. The scroll runs in a new coroutine on the stored scope, so invoke returns
 * without waiting.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GroupChatActivityOnCreate6_24_3_3_4(
    private val scope: CoroutineScope,
    private val scrollState: LazyListState,
    private val density: Density
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        scope.launch {
            scrollState.scrollBy(with(density) { 40.dp.toPx() })
        }
    }
}
