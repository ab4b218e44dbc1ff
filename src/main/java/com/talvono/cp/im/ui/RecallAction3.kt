/*
 * Passes one group message to the view model's recallMessage when invoked.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean

class RecallAction3(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.recallMessage(item)
    }
}
