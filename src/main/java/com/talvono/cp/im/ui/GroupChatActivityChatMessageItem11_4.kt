/*
 * Multi-select action: switches the group chat view model into multiple-choice mode.
 */
package com.talvono.cp.im.ui

internal class GroupChatActivityChatMessageItem11_4(
    private val activity: GroupChatActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setMultipleChoice(true)
    }
}
