/*
 * Finishes the activity once the conversation deletion succeeds, and a false result leaves it
 * open.
 */
package com.talvono.cp.im.ui


internal class GroupChatActivityOnCreate6_8_1(
    private val activity: GroupChatActivity
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        if (success) {
            activity.finish()
        }
    }
}
