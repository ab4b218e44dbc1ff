/*
 * Sets the view model's referred message to a reply preview that MessageConvertUtil builds from
 * the bound message.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageConvertUtil

class TextReplyAction(private val activity: C2CChatActivity, private val item: BaseMessageBean) : () -> Unit {

    override fun invoke() {
        activity.viewModel.setReferredMessage(MessageConvertUtil.buildReplyPreviewBean(item))
    }

}
