/*
 * Action that scrolls the chat list to its end through activity.scrollToEnd. The updated last
 * visible index and ratio are written back into the two mutable states through
 * GroupChatIndexSetter and LastVisibleRatioListener.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GroupChatActivityOnCreate613(
    private val scope: CoroutineScope,
    private val activity: GroupChatActivity,
    private val scrollState: LazyListState,
    private val lastVisibleIndex: MutableIntState,
    private val lastVisibleRatio: MutableFloatState
) : Function0<Unit> {
    override fun invoke() {
        // invoke returns at once; the scroll runs inside scope and is abandoned if that scope is
        // cancelled.
        scope.launch {
            activity.scrollToEnd(
                scrollState = scrollState,
                viewModel = activity.viewModel as BaseChatViewModel,
                onIndexUpdated = GroupChatIndexSetter(lastVisibleIndex),
                onRatioUpdated = LastVisibleRatioListener(lastVisibleRatio)
            )
        }
    }
}
