/*
 * A callback that opens the conversation list to forward one message. It wraps the item's
 * userName, userId, userHead and message in a single-element ForwardMessageBean list.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.GroupMessageBean

internal class ChatMessageItem7Lambda11(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean,
) : Function0<Unit> {
    override fun invoke() {
        ConversationListActivity.launch(
            context = activity,
            messageList = listOf(
                ForwardMessageBean(
                    item.userName, item.userId, item.userHead, item.message
                )
            ),
            0
        )
    }
}
