/*
 * Passes a recorded voice file path and its duration to the view model to send.
 */
package com.talvono.cp.im.ui

internal class GroupChatActivityOnCreate6_24_3_3_18(
    private val activity: GroupChatActivity
) : (String, Long) -> Unit {
    override fun invoke(path: String, duration: Long) {
        activity.viewModel.sendMessageVoice(path, duration)
    }
}
