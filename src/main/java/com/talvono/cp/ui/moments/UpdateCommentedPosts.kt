package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.paging.compose.LazyPagingItems

import com.talvono.cp.http.parser.PageList
import com.talvono.cp.result.CommentAddResult
import com.talvono.cp.result.MyMomentResult

internal suspend fun updateCommentedPosts(
    dataServerFlow: LazyPagingItems<MyMomentResult>,
    activity: MomentsListActivity,
    commentResult: State<CommentAddResult?>,
    updatedPosts: SnapshotStateMap<String, MyMomentResult?>,
    isComment: MutableState<Map<String, String>?>,
) {
    if (commentResult.value != null) {
        dataServerFlow.itemSnapshotList.forEachIndexed { index, item ->
            if (item?.id == commentResult.value!!.circleId.toString()) {
                val pageList = item.commentList ?: PageList(1, 1, 1, 1, mutableListOf())
                item.commentList = pageList.copy(records = pageList.records + commentResult.value!!)
                updatedPosts[item.id] = item
            }
        }
        activity.viewModel.clearCommentResult()
        isComment.value = null
    }
}
