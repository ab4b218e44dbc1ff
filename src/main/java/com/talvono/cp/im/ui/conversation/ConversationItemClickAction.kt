/*
 * Handles a tap on one conversation row; while multi-select is on it toggles that entity in the
 * shared selection list, otherwise it shares straight to that conversation.
 */
package com.talvono.cp.im.ui.conversation

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvono.cp.dao.entity.ConversationEntity

class ConversationItemClickAction(
    private val selectedConversationInfoList: SnapshotStateList<Any>,
    private val item: ConversationEntity,
    private val activity: SelectConversationActivity,
    private val userId: String?,
    private val isSelectMultiple: State<Boolean>

) : () -> Unit {
    override fun invoke() {
        if (isSelectMultiple.value) {
            // Tapping twice adds then removes the item, so this path keeps each entity at most
            // once; contains and remove use ConversationEntity equality.
            if (selectedConversationInfoList.contains(item)) {
                selectedConversationInfoList.remove(item)
            } else {
                selectedConversationInfoList.add(item)
            }
        } else {
            // A null userId is sent as an empty string.
            activity.viewModel.shareFriendCard(userId.orEmpty(), item.realId, item.isGroup)
        }
    }
}
