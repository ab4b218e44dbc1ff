/*
 * Callable click handler that launches the moment detail screen for the captured item's id.
 */
package com.talvono.cp.ui.moments

import com.talvono.cp.result.MyMomentResult

class OpenMomentAction(
    private val activity: UserMomentListActivity2,
    private val item: MyMomentResult
) : () -> Unit {
    override fun invoke() {
        MomentsDetailActivity.launch(activity, item.id)
    }
}
