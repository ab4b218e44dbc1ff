/*
 * Uploads an image message as a new emoji through the view model, sending its path, width, height
 * and first image bean's size as strings.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImageMessageBean

class UploadEmojiAction17(
    private val activity: GroupChatActivity,
    private val message: BaseMessageBean
) : () -> Unit {
    override fun invoke() {
        // A null path becomes empty and a missing size "0"; the cast throws unless message is an
        // ImageMessageBean.
        activity.viewModel.uploadEmoji(
            path = (message as ImageMessageBean).path.orEmpty(),
            width = (message as ImageMessageBean).imgWidth.toString(),
            height = (message as ImageMessageBean).imgHeight.toString(),
            size = (message as ImageMessageBean).getImageBean(0)?.size?.toString() ?: "0"
        )
    }
}
