/*
 * Click callback that opens the detail screen for one moment, passing only that moment's id.
 */
package com.talvono.cp.ui.moments

import com.talvono.cp.result.MyMomentResult

internal class MomentDetailClick(
    private val activity: MomentsListActivity,
    private val data: MyMomentResult
) : () -> Unit {
    override fun invoke() {
        MomentsDetailActivity.launch(activity, data.id)
    }
}
