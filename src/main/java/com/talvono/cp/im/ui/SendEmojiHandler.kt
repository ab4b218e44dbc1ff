/*
 * Sends the chosen emoji by passing only its id to the group chat view model.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.result.MyEmojiBean

class SendEmojiHandler(
    private val activity: GroupChatActivity
): (MyEmojiBean) -> Unit {
    override fun invoke(it: MyEmojiBean) {
        activity.viewModel.sendEmoji(it.id)
    }
}
