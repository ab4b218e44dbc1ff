/*
 * Toggles one message in the multi-select set. When isSelected is false it adds a
 * ForwardMessageBean built from the item's userName, userId, userHead and message; when it is true
 * it removes one built the same way.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.GroupMessageBean

internal class ChatMessageItem6(
    private val isSelected: Boolean?,
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean,
) : Function0<Unit> {
    override fun invoke() {
        // A null isSelected matches neither branch, so the selection is left unchanged.
        if (isSelected == false) {
            activity.viewModel.addSelectedMessage(
                ForwardMessageBean(
                    item.userName, item.userId, item.userHead, item.message
                )
            )
        } else if (isSelected == true) {
            activity.viewModel.removeSelectedMessage(
                ForwardMessageBean(
                    item.userName, item.userId, item.userHead, item.message
                )
            )
        }
    }
}
