/*
 * Calls the view model's like when the captured isLike is false and cancelLike when it is true,
 * for one moment.
 */
package com.talvono.cp.ui.moments

import com.talvono.cp.result.MyMomentResult

internal class LikeToggle(
    private val isLike: Boolean,
    private val activity: MomentsListActivity,
    private val data: MyMomentResult
) : Function0<Unit> {
    override fun invoke() {
        if (!isLike){
            activity.viewModel.like(data)
        }else{
            activity.viewModel.cancelLike(data)
        }
    }
}
