/*
 * When deleteResult holds a key, this maps that key to null in updatedPosts and then calls the
 * view model's deleteResult; a null value does nothing.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.talvono.cp.result.MyMomentResult

fun syncDeleteResult(
    deleteResult: State<String?>,
    updatedPosts: SnapshotStateMap<String, MyMomentResult?>,
    activity: MomentsListActivity,
) {
    deleteResult.value?.let { result ->
        updatedPosts[result] = null
        activity.viewModel.deleteResult()
    }
}
