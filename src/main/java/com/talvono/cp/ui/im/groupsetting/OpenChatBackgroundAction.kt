/*
 * Launches the chat background screen for the activity's group id, passing true as its third
 * argument.
 */
package com.talvono.cp.ui.im.groupsetting

import com.talvono.cp.im.ui.chatbg.ChatBgMethodActivity

internal class OpenChatBackgroundAction(
    private val activity: GroupSettingActivity
) : () -> Unit  {
    override fun invoke() {
        ChatBgMethodActivity.launch(activity, activity.groupId, true)
    }
}
