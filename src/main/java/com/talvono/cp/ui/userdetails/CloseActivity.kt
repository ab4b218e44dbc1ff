/*
 * Function object that finishes the given UserDetailsActivity when it is invoked with no
 * arguments.
 */
package com.talvono.cp.ui.userdetails

internal class CloseActivity(
    private val activity: UserDetailsActivity,
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
