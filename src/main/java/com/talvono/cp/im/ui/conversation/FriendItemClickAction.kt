package com.talvono.cp.im.ui.conversation

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvono.cp.result.MyFriendResult

/**
 * Click handler for friend list items.
 *
 * This class handles:
 * - Single-select mode: sharing the friend card right away
 * - Multi-select mode: adding/removing the friend from the selection list
 */
internal class FriendItemClickAction(
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val item: MyFriendResult,
    private val activity: SelectConversationActivity,
    private val userId: String?,
    private val isSelectMultipleState: State<Boolean>
) : () -> Unit {

    /**
     * A null userId is sent to shareFriendCard as an empty string.
     */
    override fun invoke() {
        if (isSelectMultipleState.value) {
            // In multi-select mode, toggle friend selection
            if (selectedConversationInfoList.contains(item)) {
                // Remove and add use equality with this friend, so a second tap removes what the
                // first tap added.
                selectedConversationInfoList.remove(item)
            } else {
                selectedConversationInfoList.add(item)
            }
            // This return means a tap that changes the selection never also shares the card.
            return
        }

        // In single-select mode, share friend card immediately
        activity.viewModel.shareFriendCard(userId.orEmpty(), item.userId, false)
    }
}
