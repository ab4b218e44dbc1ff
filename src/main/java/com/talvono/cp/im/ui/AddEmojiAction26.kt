/*
 * Adds an image message's picture to the emoji collection through the chat view model, passing
 * each field as a string.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImageMessageBean

class AddEmojiAction26(
    private val activity: GroupChatActivity,
    private val message: BaseMessageBean
) : () -> Unit {
    override fun invoke() {
        // Uses image bean 1's URL, else bean 0's, else empty; size falls back to "0" and md5 to
        // empty, and the cast throws unless message is an ImageMessageBean.
        activity.viewModel.addEmoji(
            path = (message as ImageMessageBean).getImageBean(1)?.url
                ?: ((message as ImageMessageBean).getImageBean(0)?.url ?: ""),
            width = (message as ImageMessageBean).imgWidth.toString(),
            height = (message as ImageMessageBean).imgHeight.toString(),
            fileSize = (message as ImageMessageBean).getImageBean(0)?.size?.toString() ?: "0",
            md5 = (message as ImageMessageBean).getImageBean(0)?.uuid ?: ""
        )
    }
}
