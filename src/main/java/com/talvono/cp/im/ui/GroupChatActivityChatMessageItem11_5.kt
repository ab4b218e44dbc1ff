/*
 * Forward action: launches ConversationListActivity with a one-element ForwardMessageBean list and
 * 0 as the last argument. The bean is built from the item's user fields and message.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.GroupMessageBean

internal class GroupChatActivityChatMessageItem11_5(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : Function0<Unit> {
    override fun invoke() {
        ConversationListActivity.launch(
            activity,
            listOf(ForwardMessageBean(item.userName, item.userId, item.userHead, item.message)),
            0
        )
    }
}
