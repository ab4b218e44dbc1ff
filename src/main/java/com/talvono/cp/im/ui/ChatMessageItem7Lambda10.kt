/*
 * A callback that switches the chat view model into multiple-choice mode.
 */
package com.talvono.cp.im.ui

internal class ChatMessageItem7Lambda10(
    private val activity: GroupChatActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setMultipleChoice(true)
    }
}
