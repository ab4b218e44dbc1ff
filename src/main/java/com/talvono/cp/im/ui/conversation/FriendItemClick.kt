/*
 * Handles a tap on a group row: with multi-select on, it adds the group to the shared selection
 * list or removes it if already there; otherwise it shares to that group at once.
 */
package com.talvono.cp.im.ui.conversation

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvono.cp.dao.entity.GroupEntity

internal class FriendItemClick(
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val item: GroupEntity,
    private val activity: SelectConversationActivity,
    private val userId: String?,
    private val isSelectMultipleDelegate: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (isSelectMultipleDelegate.value) {
            if (selectedConversationInfoList.contains(item)) {
                selectedConversationInfoList.remove(item)
            } else {
                selectedConversationInfoList.add(item)
            }
        } else {
            // A null user id is replaced before the call; this group path passes true as the last
            // argument, where the friend row passes false.
            activity.viewModel.shareFriendCard(userId ?: "", item.groupId, true)
        }
    }
}
