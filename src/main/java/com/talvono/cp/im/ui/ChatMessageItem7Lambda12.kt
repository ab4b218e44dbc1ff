/*
 * A callback that turns the given message into a reply preview through MessageConvertUtil and
 * stores it as the view model's referred message.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageConvertUtil

internal class ChatMessageItem7Lambda12(
    private val activity: GroupChatActivity,
    private val message: BaseMessageBean,
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(message))
    }
}
