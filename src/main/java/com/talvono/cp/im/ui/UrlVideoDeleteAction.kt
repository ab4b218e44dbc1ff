/*
 * Callback that, when invoked, asks the activity's view model to delete the message captured at
 * construction.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean

class UrlVideoDeleteAction(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean,
) :
    Function0<Unit> {
    override fun invoke() {
        activity.viewModel.deleteMessage(item)
    }
}
