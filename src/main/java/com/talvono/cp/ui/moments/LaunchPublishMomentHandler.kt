/*
 * Callback that opens the publish moment screen from the list activity.
 */
package com.talvono.cp.ui.moments

internal class LaunchPublishMomentHandler(private val activity: MomentsListActivity) : () -> Unit {
    override fun invoke() {
        PublishMomentActivity.launch(activity)
    }
}
