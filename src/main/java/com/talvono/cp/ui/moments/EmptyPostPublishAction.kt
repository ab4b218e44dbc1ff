/*
 * Click callback that opens the publish-moment screen from the moments list.
 */
package com.talvono.cp.ui.moments

internal class EmptyPostPublishAction(
    private val activity: MomentsListActivity
) : () -> Unit {
    override fun invoke() {
        PublishMomentActivity.launch(activity)
    }
}
