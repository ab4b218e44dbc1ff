/*
 * Turns one search result into a row click handler that picks the group or one-to-one chat screen
 * by the result's group flag.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean

/**
 * Opens the group or one-to-one chat positioned at the found message.
 */
internal class OpenChatAction(
    private val item: BaseMessageBean,
    private val activity: SearchMessageByConversationActivity,
    private val conversationName: String?,
    private val conversationImg: String?,
) : () -> Unit {
    override fun invoke() {
        if (item.isGroup) {
            // A null conversation name becomes an empty string, while the image and the found
            // message are passed through as given.
            GroupChatActivity.launch(activity, item.targetId, conversationName?:"", conversationImg, item.v2TIMMessage)
        } else {
            C2CChatActivity.launch(activity, item.targetId, conversationName?:"", conversationImg, item.v2TIMMessage)
        }
    }
}
