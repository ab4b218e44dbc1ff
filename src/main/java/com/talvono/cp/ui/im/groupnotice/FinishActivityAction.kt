/*
 * Wraps the activity's finish call as a no-argument function value.
 */
package com.talvono.cp.ui.im.groupnotice

internal class FinishActivityAction(
    private val activity: GroupNoticeActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
