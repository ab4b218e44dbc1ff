/*
 * Acts as a no-argument callback that, each time it is invoked, launches PublishMomentActivity
 * from the given UserMomentListActivity2.
 */
package com.talvono.cp.ui.moments

internal class PublishMomentClick(
    private val activity: UserMomentListActivity2
) : () -> Unit {

    override fun invoke() {
        launchPublish()
    }

    private fun launchPublish() {
        PublishMomentActivity.launch(activity)
    }

}
