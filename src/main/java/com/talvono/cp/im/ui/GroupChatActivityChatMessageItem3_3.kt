/*
 * Recall action: calls recallMessage on the group chat view model for the captured item.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean

internal class GroupChatActivityChatMessageItem3_3(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.recallMessage(item)
    }
}
