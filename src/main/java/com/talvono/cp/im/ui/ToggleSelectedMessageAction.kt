/*
 * Flips a group message's selection: a ForwardMessageBean built from the message's userName,
 * userId, userHead and message is added to the view model's selection when it was unselected and
 * removed when it was selected.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.GroupMessageBean

class ToggleSelectedMessageAction(
    private val isSelected: Boolean?,
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : () -> Unit {
    override fun invoke() {
        // Only the exact value false adds; a null isSelected matches neither branch, so the call
        // then changes nothing.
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
            // A new bean is built from the same four fields rather than reusing one.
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
