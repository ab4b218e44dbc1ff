/*
 * Deletes the held group message through the activity's view model when invoked.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean

internal class ChatMessageItemMenuDelete(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.deleteMessage(item)
    }
}
