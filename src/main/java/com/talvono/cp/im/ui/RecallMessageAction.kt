/*
 * A no-argument callback that asks the view model to recall one message.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean

class RecallMessageAction(private val activity: C2CChatActivity, private val item: BaseMessageBean) :
    () -> Unit {
    override fun invoke() {
        activity.viewModel.recallMessage(item)
    }
}
