/*
 * Toggles one message's selection by adding or removing a ForwardMessageBean that copies the
 * message's user name, id, head and content, depending on the current state.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.GroupMessageBean

internal class ChatMessageItemSelect(
    private val isSelected: Boolean?,
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : () -> Unit {
    override fun invoke() {
        // A null selection state leaves the selection unchanged.
        when (isSelected) {
            // The message is not yet selected, so it is added.
            false -> {
                activity.viewModel.addSelectedMessage(
                    ForwardMessageBean(
                        item.userName,
                        item.userId,
                        item.userHead,
                        item.message,
                    )
                )
            }

            // The message is already selected, so a fresh bean with the same four fields is passed
            // for removal.
            true -> {
                activity.viewModel.removeSelectedMessage(
                    ForwardMessageBean(
                        item.userName,
                        item.userId,
                        item.userHead,
                        item.message,
                    )
                )
            }

            else -> {}
        }
    }
}
