/*
 * Callback bound to one message that asks the chat activity's view model to delete it.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean

class ChatMessageItem5DeleteMessage12(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.deleteMessage(item)
    }
}
