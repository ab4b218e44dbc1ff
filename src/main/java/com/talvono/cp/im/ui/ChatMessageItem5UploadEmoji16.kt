/*
 * Callback that uploads an image message as an emoji, passing its local path, width, height and
 * first image's size, with fallbacks when path or size is missing.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImageMessageBean

class ChatMessageItem5UploadEmoji16(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.uploadEmoji(
            (item as ImageMessageBean).path ?: "",
            item.imgWidth.toString(),
            item.imgHeight.toString(),
            item.getImageBean(0)?.size?.toString() ?: "0"
        )
    }
}
