/*
 * Delete action: asks the group chat view model to delete the captured message item.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean

internal class GroupChatActivityChatMessageItem3_10(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.deleteMessage(item)
    }
}
