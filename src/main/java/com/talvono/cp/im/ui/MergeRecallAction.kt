/*
 * Callback bound to one message that asks the chat view model to recall it.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean

class MergeRecallAction(private val activity: C2CChatActivity, private val item: BaseMessageBean) : () -> Unit {
    override fun invoke() {
        activity.viewModel.recallMessage(item)
    }

}
