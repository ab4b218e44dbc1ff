/*
 * Receives the result of deleting the conversation, finishing the activity on success and keeping
 * it open on failure.
 */
package com.talvono.cp.im.ui


internal class GroupChatActivityOnCreate6_4_1(
    private val activity: GroupChatActivity
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        if (success) {
            activity.finish()
        }
    }
}
