/*
 * Finishes the activity when invoked, posting no event.
 */
package com.talvono.cp.ui.im.groupaite

internal class FinishAction(private val activity: GroupMemberAiteActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
