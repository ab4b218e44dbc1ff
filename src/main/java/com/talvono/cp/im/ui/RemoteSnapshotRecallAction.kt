/*
 * Callback that asks the activity's view model to recall the message captured at construction.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean

class RemoteSnapshotRecallAction(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean,
) :
    Function0<Unit> {
    override fun invoke() {
        activity.viewModel.recallMessage(item)
    }
}
