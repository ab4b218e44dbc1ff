/*
 * Reply action built from the BaseMessageBean rather than the GroupMessageBean item.
 * MessageConvertUtil makes the preview, which is stored as the referred message.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageConvertUtil

internal class GroupChatActivityChatMessageItem3_6(
    private val activity: GroupChatActivity,
    private val message: BaseMessageBean
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(message))
    }
}
