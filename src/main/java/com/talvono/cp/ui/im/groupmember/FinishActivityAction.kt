/*
 * Function object that closes the given group member activity when invoked.
 */
package com.talvono.cp.ui.im.groupmember

internal class FinishActivityAction(private val activity: GroupMemberActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }

}
