/*
 * Delete action for a merged message: asks the view model to delete the captured item.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean

internal class GroupChatActivityChatMessageItem11_3(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.deleteMessage(item)
    }
}
