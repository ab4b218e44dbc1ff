/*
 * Selection toggle for one group chat message in multi-select mode. When invoked, it adds the
 * message to the view model's selected set or removes it, depending on the selection state
 * captured at construction. Either way the message is rebuilt as a ForwardMessageBean.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.GroupMessageBean

internal class GroupChatActivityChatMessageItem10(
    private val isSelected: Boolean?,
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : Function0<Unit> {
    override fun invoke() {
        // A null isSelected matches neither branch, so nothing happens.
        if (isSelected == false) {
            activity.viewModel.addSelectedMessage(
                ForwardMessageBean(
                    item.userName,
                    item.userId,
                    item.userHead,
                    item.message
                )
            )
        } else if (isSelected == true) {
            activity.viewModel.removeSelectedMessage(
                ForwardMessageBean(
                    item.userName,
                    item.userId,
                    item.userHead,
                    item.message
                )
            )
        }
    }
}
