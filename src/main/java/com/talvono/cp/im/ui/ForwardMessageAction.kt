/*
 * Forwards one chat message: invoking it opens the conversation list with a single forward entry
 * built from the chat's name, user id, avatar and the message.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean

class ForwardMessageAction(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean
) :
    () -> Unit {
    override fun invoke() {
        // A missing name or avatar in the view model is sent as an empty string.
        ConversationListActivity.launch(
            activity,
            listOf(
                ForwardMessageBean(
                    activity.viewModel.name.value ?: "",
                    activity.userId,
                    activity.viewModel.img.value ?: "",
                    item
                )
            ),
            0
        )
    }
}
