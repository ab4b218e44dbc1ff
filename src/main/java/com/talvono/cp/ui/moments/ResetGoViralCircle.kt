/*
 * Callable that clears the activity view model's go-viral circle by setting it to null.
 */
package com.talvono.cp.ui.moments

class ResetGoViralCircle(
    private val activity: MomentsListActivity,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.setGoViralCircle(null)
    }
    
}
