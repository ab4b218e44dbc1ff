/*
 * Builds a PublishMomentEvent from the current index and its friend list and hands it to
 * onSuccess: index 2 sends lookList, 3 sends noLookList, and any other index sends an empty list.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.State

import com.talvono.cp.event.PublishMomentEvent
import com.talvono.cp.result.MyFriendResult

class SelectedFriendsResultAction(
    private val onSuccess: (PublishMomentEvent) -> Unit,
    private val selectedIndex: State<Int>,
    private val lookList: State<List<MyFriendResult>>,
    private val noLookList: State<List<MyFriendResult>>,
) : () -> Unit{
    override fun invoke() {
        onSuccess.invoke(PublishMomentEvent(
            selectedIndex.value,
            when {
                selectedIndex.value == 2 -> lookList.value
                selectedIndex.value == 3 -> noLookList.value
                else -> emptyList()
            }.toMutableList()
        ))
    }
}
