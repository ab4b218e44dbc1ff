package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageConvertUtil
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class RemoteSnapshotReplyAction(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean,
) : Lambda<Unit>(0),
    Function0<Unit> {
    /**
     * Builds a reply preview from this message and sets it as the referred message.
     */
    override fun invoke() {
        activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(item))
    }
}
