/*
 * Group recall action; it calls the same view-model recallMessage as the own-message recall.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean

internal class GroupChatActivityChatMessageItem11_2(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.recallMessage(item)
    }
}
