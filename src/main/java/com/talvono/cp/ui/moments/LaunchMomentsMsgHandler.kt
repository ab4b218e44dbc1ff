/*
 * Callback that opens the moments message screen from the list activity.
 */
package com.talvono.cp.ui.moments

internal class LaunchMomentsMsgHandler(private val activity: MomentsListActivity) : () -> Unit {
    override fun invoke() {
        MomentsMsgActivity.launch(activity)
    }
}
