/*
 * Builds a reply preview from the captured message with MessageConvertUtil.buildReplyPreviewBean
 * and hands it to the view model as the referred message.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageConvertUtil

class LocalSnapshotReplyAction(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean,
) :
    Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(item))
    }
}
