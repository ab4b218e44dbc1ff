/*
 * Callback that takes a MyEmojiBean and sends only its id through the activity's view model.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.result.MyEmojiBean

/**
 * 发送自定义表情消息。
 */
class EmojiSender(
    private val activity: C2CChatActivity
) : (MyEmojiBean) -> Unit {
    override fun invoke(emoji: MyEmojiBean) {
        activity.viewModel.sendEmoji(emoji.id)
    }
}
