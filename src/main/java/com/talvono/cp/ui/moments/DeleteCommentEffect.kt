/*
 * Removes a deleted comment from the moment's comment list in place, then clears the view model's
 * delete result so the same removal does not repeat.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.State
import com.talvono.cp.http.parser.PageList
import com.talvono.cp.result.CommentAddResult
import com.talvono.cp.result.MyMomentResult

class DeleteCommentEffect(
    private val activity: MomentsDetailActivity,
    private val deleteCommentResult: State<CommentAddResult?>,
    private val dataState: State<MyMomentResult?>
) {
    fun execute() {
        if (deleteCommentResult.value != null) {
            val result = dataState.value
            if (result != null) {
                val current = dataState.value
                val commentList = current?.commentList ?: PageList(1, 1, 1, 1, arrayListOf<CommentAddResult>())
                // List minus drops the first record equal to the result, so removal relies on
                // CommentAddResult equality; with no match the list stays unchanged.
                result.commentList = commentList.copy(records = commentList.records - deleteCommentResult.value!!)
            }
            activity.viewModel.clearDeleteCommentResult()
        }
    }
}
