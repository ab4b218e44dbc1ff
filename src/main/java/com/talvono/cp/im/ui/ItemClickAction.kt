/*
 * Decides which screen opens when a search result is tapped. A result with a message opens the
 * group or one-to-one chat at that message. A result without a message opens the per-conversation
 * message search, using the current search text.
 */
package com.talvono.cp.im.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.talvono.cp.im.ui.bean.SearchConversationBean

internal class ItemClickAction(
    private val item: SearchConversationBean,
    private val activity: SearchMessageActivity,
    private val searchText: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        // Items with targetId "12" do nothing when tapped.
        if (item.targetId != "12") {
            // Each chat branch needs a message: groups with one go to group chat, and non-groups
            // with one go to one-to-one chat.
            if (item.isGroup && item.message != null) {
                GroupChatActivity.launch(
                    activity,
                    item.targetId,
                    item.targetName,
                    item.targetImage,
                    item.message.v2TIMMessage
                )
            } else if (item.message != null) {
                C2CChatActivity.launch(
                    activity,
                    item.targetId,
                    item.targetName,
                    item.targetImage,
                    item.message.v2TIMMessage
                )
            } else {
                // Reached whenever item.message is null, for groups and non-groups alike.
                // searchText.value is read at tap time, so the latest query is passed along with
                // realId.
                SearchMessageByConversationActivity.launch(
                    activity,
                    item.isGroup,
                    item.targetId,
                    item.targetName,
                    item.targetImage,
                    searchText.value,
                    item.realId
                )
            }
        }
    }

}
