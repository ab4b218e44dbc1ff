/*
 * Starts forwarding a group message by opening the conversation list with a one-element list
 * holding a ForwardMessageBean built from its userName, userId, userHead and message.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.GroupMessageBean

class ForwardAction25(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : () -> Unit {
    override fun invoke() {
        // The trailing 0 is passed to launch as is.
        ConversationListActivity.launch(
            activity,
            listOf(
                ForwardMessageBean(
                    userName = item.userName,
                    userId = item.userId,
                    userHead = item.userHead,
                    message = item.message
                )
            ),
            0
        )
    }
}
