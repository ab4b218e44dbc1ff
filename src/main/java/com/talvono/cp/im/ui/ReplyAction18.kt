/*
 * Builds a reply preview from a group message's content with MessageConvertUtil and sets it as the
 * view model's referred message when invoked.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.util.MessageConvertUtil

class ReplyAction18(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setReferredMessage(
            MessageConvertUtil.buildReplyPreviewBean(
                item.message
            )
        )
    }
}
