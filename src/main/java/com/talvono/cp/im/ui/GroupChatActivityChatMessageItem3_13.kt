/*
 * Reply action: MessageConvertUtil builds a reply preview from the item's underlying message. The
 * preview is stored as the view model's referred message.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.util.MessageConvertUtil

internal class GroupChatActivityChatMessageItem3_13(
    private val activity: GroupChatActivity,
    private val item: GroupMessageBean
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(item.message))
    }
}
