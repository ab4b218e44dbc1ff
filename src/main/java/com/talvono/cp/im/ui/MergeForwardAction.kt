/*
 * Wraps the bound message in a one-item ForwardMessageBean list, along with the current chat's
 * name, id and image, and launches ConversationListActivity with that list.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean

class MergeForwardAction(private val activity: C2CChatActivity, private val item: BaseMessageBean) : () -> Unit {

    override fun invoke() {
        // A missing name or image becomes an empty string, so the bean never gets null for either.
        val targetConversationName = activity.viewModel.name.value ?: ""
        val targetConversationId = activity.userId
        val targetConversationImg = activity.viewModel.img.value ?: ""
        val messages = listOf(ForwardMessageBean(targetConversationName, targetConversationId, targetConversationImg, item))
        ConversationListActivity.launch(activity, messages, 0)
    }

}
