/*
 * Asks the view model to send dice to this activity's group, always with 2 as the second argument.
 */
package com.talvono.cp.im.ui


internal class GroupChatActivityOnCreate6_24_8(
    private val activity: GroupChatActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.sendDice(activity.groupId, 2)
    }
}
