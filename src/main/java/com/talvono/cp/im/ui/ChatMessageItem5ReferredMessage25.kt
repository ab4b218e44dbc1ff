/*
 * Callback that builds a reply preview from one message and stores it as the view model's referred
 * message for quoting.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageConvertUtil

class ChatMessageItem5ReferredMessage25(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean
): () -> Unit {
    override fun invoke() {
        activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(item))
    }
}
