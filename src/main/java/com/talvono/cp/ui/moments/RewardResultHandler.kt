/*
 * Handles a reward result by clearing the reward dialog flag and then passing the
 * PrivateRedPacketDetailResult to the activity's view model through refreshResult.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import com.talvono.cp.result.PrivateRedPacketDetailResult

class RewardResultHandler(
    private val activity: MomentsDetailActivity,
    private val isShowRewardDialog: MutableState<Boolean>,
) : (PrivateRedPacketDetailResult) -> Unit {
    override fun invoke(rewardResult: PrivateRedPacketDetailResult) {
        isShowRewardDialog.value = false
        activity.viewModel.refreshResult(rewardResult)
    }
}
