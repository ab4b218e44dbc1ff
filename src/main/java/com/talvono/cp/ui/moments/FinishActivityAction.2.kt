package com.talvono.cp.ui.moments

// Action for finishing the activity
class FinishActivityAction(
    private val activity: PublishMomentActivity
) : () -> Unit {
    /**
     * Finishing the activity is the whole effect; no state is cleared here.
     */
    override fun invoke() = activity.finish()
}
