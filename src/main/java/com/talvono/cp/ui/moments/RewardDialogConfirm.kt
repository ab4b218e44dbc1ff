/*
 * Runs when a reward is confirmed on a moments post: it hides the reward dialog, then stores an
 * updated copy of the post in updatedPosts under the post's id.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.paging.compose.LazyPagingItems
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.result.PrivateRedPacketDetailResult

internal class RewardDialogConfirm(
    private val dataServerFlow: LazyPagingItems<MyMomentResult>,
    private val updatedPosts: SnapshotStateMap<String, MyMomentResult?>,
    private val data: MyMomentResult,
    private val isShowRewardDialog: MutableState<Boolean>
) : (PrivateRedPacketDetailResult) -> Unit {
    override fun invoke(rewardResult: PrivateRedPacketDetailResult) {
        isShowRewardDialog.value = false
        // Searches only the paged items loaded so far; if the post is not among them, null is
        // stored for its id.
        val current = dataServerFlow.itemSnapshotList.firstOrNull {
            it?.id == data.id.toString()
        }
        // Append the new reward to the loaded post so the list shows it without reloading
        updatedPosts[data.id] = current?.let {
            // Builds a new list, so the loaded item stays unchanged; a missing list counts as
            // empty.
            val list = ArrayList(it.rewardUserList.orEmpty())
            list.add(rewardResult)
            it.copy(rewardUserList = list)
        }
    }
}
