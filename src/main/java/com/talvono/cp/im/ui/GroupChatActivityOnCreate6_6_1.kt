/*
 * Finishes the activity only when the deletion result is true, so a failed deletion leaves the
 * screen open.
 */
package com.talvono.cp.im.ui


internal class GroupChatActivityOnCreate6_6_1(
    private val activity: GroupChatActivity
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        if (success) {
            activity.finish()
        }
    }
}
