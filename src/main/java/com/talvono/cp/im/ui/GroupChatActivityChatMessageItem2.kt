/*
 * Tap handler that toggles one group message in multi-select mode. A false isSelected adds a
 * ForwardMessageBean copy of the item to the view model's selection. A true one removes a bean
 * built from the same four fields.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.GroupMessageBean

internal class GroupChatActivityChatMessageItem2(
    private val isSelected: Boolean?,
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : Function0<Unit> {
    override fun invoke() {
        // Both branches test the value explicitly, so a null selection state does nothing.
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
