/*
 * Supplier that reads the list's current first visible item index on each call.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState

internal class GroupChatActivityOnCreate6141(
    private val scrollState: LazyListState
) : Function0<Int> {
    override fun invoke(): Int =
        scrollState.firstVisibleItemIndex
}
