/*
 * Invoking this turns on multiple-choice mode in the group chat view model.
 */
package com.talvono.cp.im.ui

internal class GroupChatActivityChatMessageItem3_4(
    private val activity: GroupChatActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setMultipleChoice(true)
    }
}
