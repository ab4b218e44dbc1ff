/*
 * Launches MyEmojiActivity from the group chat activity each time it is invoked.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.myemoji.MyEmojiActivity

class OpenEmojiAction(
    private val activity: GroupChatActivity
): () -> Unit {
    override fun invoke() {
        MyEmojiActivity.launch(activity)
    }
}
