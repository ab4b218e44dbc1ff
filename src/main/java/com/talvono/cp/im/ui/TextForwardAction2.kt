/*
 * Follows the same steps as TextForwardAction: it builds a one-item ForwardMessageBean list from
 * the current chat's name, id and image plus the message.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean

class TextForwardAction2(private val activity: C2CChatActivity, private val item: BaseMessageBean) : () -> Unit {

    override fun invoke() {
        // A missing name or image becomes an empty string, and the id comes from the activity's
        // userId.
        val targetConversationName = activity.viewModel.name.value ?: ""
        val targetConversationId = activity.userId
        val targetConversationImg = activity.viewModel.img.value ?: ""
        val messages = listOf(ForwardMessageBean(targetConversationName, targetConversationId, targetConversationImg, item))
        ConversationListActivity.launch(activity, messages, 0)
    }

}
