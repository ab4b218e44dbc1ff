/*
 * Finishes the detail activity as a plain function object used as a click handler.
 */
package com.talvono.cp.ui.im.groupnotice

internal class GroupNoticeDetailFinishAction(private val activity: GroupNoticeDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
