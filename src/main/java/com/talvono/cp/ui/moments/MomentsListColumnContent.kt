/*
 * Fills a LazyColumn with a header, a 10dp gap, an empty placeholder when there are no rows, and
 * then one row per moment. The row count comes from the paged server data, or from the locally
 * cached moments while the refresh has produced no server items. Each row is drawn by
 * MomentsListItems, which gets the same data sources along with updatedPosts and isComment.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.result.UserInfoResult

internal class MomentsListColumnContent(
    private val dataServerFlow: LazyPagingItems<MyMomentResult>,
    private val activity: MomentsListActivity,
    private val userInfoHeight: MutableIntState,
    private val bgImage: State<String>,
    private val user: UserInfoResult?,
    private val localData: State<List<MyMomentResult>>,
    private val updatedPosts: SnapshotStateMap<String, MyMomentResult?>,
    private val isComment: MutableState<Map<String, String>?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            MomentsListHeader(
                activity,
                userInfoHeight,
                bgImage,
                user,
            )
        }

        // Fall back to the cached moments while the first server page is still loading
        val dataSize = if (dataServerFlow.loadState.refresh !is LoadState.NotLoading && dataServerFlow.itemCount <= 0) {
            // Used only when refresh is Loading or Error and the server has no items; e.g. 5
            // cached moments give 5 rows.
            localData.value.size
        } else {
            // Once refresh is NotLoading, the server count is used even when it is 0, and the
            // placeholder then appears.
            dataServerFlow.itemCount
        }

        lazyColumn.item {
            Spacer(modifier = Modifier.height(10.dp))
        }

        // The placeholder is an extra item, and items(0) below then adds no rows.
        if (dataSize == 0) {
            lazyColumn.item {
                MomentsEmptyPlaceholder(activity)
            }
        }

        // A new MomentsListItems is built for each index and invoked with that index at once.
        lazyColumn.items(dataSize) { index ->
            MomentsListItems(
                dataServerFlow,
                updatedPosts,
                localData,
                activity,
                user,
                isComment
            ).invoke(index)
        }
    }
}
