/*
 * Callback that opens the conversation list to forward one message, wrapped with the chat's
 * current name and image (empty when null) and the activity's user id.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean

class ChatMessageItem5Forward23(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean
) : () -> Unit {
    override fun invoke() {
        ConversationListActivity.launch(
            activity,
            listOf(
                ForwardMessageBean(
                    activity.viewModel.name.value ?: "", activity.userId, activity.viewModel.img.value ?: "", item
                )
            ), 0
        )
    }

}
