/*
 * Passes one moment to the activity view model's setGoViralCircle when invoked.
 */
package com.talvono.cp.ui.moments

import com.talvono.cp.result.MyMomentResult

internal class SetGoViralCircle(
    private val activity: MomentsListActivity,
    private val data: MyMomentResult
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setGoViralCircle(data)
    }
}
