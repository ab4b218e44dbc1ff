package com.talvono.cp.ui.moments

class FinishActivityAction(
    private val activity: MomentsDetailActivity,
) : () -> Unit {
    /**
     * Closes the detail screen by finishing the host activity.
     */
    override fun invoke() {
        activity.finish()
    }
}
