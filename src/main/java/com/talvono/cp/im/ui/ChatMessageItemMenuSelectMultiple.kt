/*
 * Switches the activity's view model into multiple-choice mode when invoked.
 */
package com.talvono.cp.im.ui

internal class ChatMessageItemMenuSelectMultiple(
    private val activity: GroupChatActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setMultipleChoice(true)
    }
}
