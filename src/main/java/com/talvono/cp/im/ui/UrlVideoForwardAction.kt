/*
 * Opens the conversation list to forward one message, wrapping the captured item in a
 * single-element list of ForwardMessageBean.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean

class UrlVideoForwardAction(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean,
) :
    Function0<Unit> {
    override fun invoke() {
        // A null name or image in the view model becomes an empty string; userId is passed as is.
        ConversationListActivity.launch(
            activity,
            listOf(
                ForwardMessageBean(
                    activity.viewModel.name.value ?: "",
                    activity.userId,
                    activity.viewModel.img.value ?: "",
                    item,
                ),
            ),
            0,
        )
    }
}
