/*
 * A no-argument callback that deletes the given message item through the group chat view model.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean

internal class ChatMessageItem7Lambda14(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean,
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.deleteMessage(item)
    }
}
