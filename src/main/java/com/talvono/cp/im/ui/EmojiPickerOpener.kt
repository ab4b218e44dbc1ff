/*
 * Zero-argument callback that starts MyEmojiActivity through its launch helper, passing the chat
 * activity.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.myemoji.MyEmojiActivity

/**
 * 打开自定义表情列表（我的表情）。
 */
class EmojiPickerOpener(
    private val activity: C2CChatActivity
) : () -> Unit {
    override fun invoke() {
        MyEmojiActivity.launch(activity)
    }
}
