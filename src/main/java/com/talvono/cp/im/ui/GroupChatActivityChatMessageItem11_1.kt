/*
 * Recall action for one's own group message: asks the view model to recall the captured item.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean

internal class GroupChatActivityChatMessageItem11_1(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.recallMessage(item)
    }
}
