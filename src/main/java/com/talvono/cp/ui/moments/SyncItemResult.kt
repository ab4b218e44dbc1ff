/*
 * When itemResult is set, this scans the loaded paging snapshot for the first item whose id equals
 * the result's id as text. It maps that id to the result in updatedPosts and clears the view
 * model's result; if no item matches, the result stays pending.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.paging.compose.LazyPagingItems
import com.talvono.cp.result.MyMomentResult

fun syncItemResult(
    dataServerFlow: LazyPagingItems<MyMomentResult>,
    itemResult: State<MyMomentResult?>,
    updatedPosts: SnapshotStateMap<String, MyMomentResult?>,
    activity: MomentsListActivity,
) {
    if (itemResult.value != null) {
        for ((_, temp) in dataServerFlow.itemSnapshotList.withIndex()) {
            if (temp?.id == itemResult.value!!.id.toString()) {
                updatedPosts[temp!!.id] = itemResult.value
                activity.viewModel.clearItemResult()
                break
            }
        }
    }
}
