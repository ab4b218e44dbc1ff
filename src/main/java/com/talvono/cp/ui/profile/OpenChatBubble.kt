/*
 * When invoked, opens the chat bubble screen on top of the activity hosting the profile fragment.
 */
package com.talvono.cp.ui.profile

import androidx.fragment.app.FragmentActivity

import com.talvono.cp.ui.vip.ChatBubbleActivity

// 打开聊天气泡页面
internal class OpenChatBubble(private val fragment: ProfileFragment) : () -> Unit {

    override fun invoke() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        val activity: FragmentActivity = fragment.requireActivity()
        ChatBubbleActivity.launch(activity)
    }
}
