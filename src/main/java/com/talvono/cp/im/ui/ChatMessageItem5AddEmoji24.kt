/*
 * Callback that adds an image message as an emoji through the view model, sending its first
 * image's url, size and uuid and the message's width and height as strings.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImageMessageBean

class ChatMessageItem5AddEmoji24(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.addEmoji(
            (item as ImageMessageBean).getImageBean(0)?.url ?: "",
            item.imgWidth.toString(),
            item.imgHeight.toString(),
            item.getImageBean(0)?.size?.toString() ?: "0",
            item.getImageBean(0)?.uuid ?: "",
        )
    }
}
