/*
 * Callback that opens MergeChatHistoryActivity for the bound item.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.MergeMessageBean

class MergeOpenAction(private val activity: C2CChatActivity, private val item: BaseMessageBean) : () -> Unit {

    override fun invoke() {
        // The cast throws unless the item is a MergeMessageBean.
        MergeChatHistoryActivity.launch(activity, item as MergeMessageBean)
    }

}
