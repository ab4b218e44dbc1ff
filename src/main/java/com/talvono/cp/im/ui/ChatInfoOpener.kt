/*
 * Callback that opens the chat info screen for the activity's current userId.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.ui.userdetails.ChatInfoActivity

internal class ChatInfoOpener(
    private val activity: C2CChatActivity
) : () -> Unit {
    override fun invoke() {
        ChatInfoActivity.launch(activity, activity.userId)
    }
}
