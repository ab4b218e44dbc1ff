/*
 * Appends a newly added comment to the moment's comment list, replacing commentList on the
 * MyMomentResult object itself rather than setting a new state value. It then clears the view
 * model's comment result, empties the input text and drops the reply target. The clearing runs
 * even when no moment is loaded.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.http.parser.PageList
import com.talvono.cp.result.CommentAddResult
import com.talvono.cp.result.MyMomentResult

class CommentAddedEffect(
    private val activity: MomentsDetailActivity,
    private val commentResult: State<CommentAddResult?>,
    private val dataState: State<MyMomentResult?>,
    private val commentContent: MutableState<String>,
    private val isComment: MutableState<Map<String, String>?>
) {
    fun execute() {
        if (commentResult.value != null) {
            val result = dataState.value
            if (result != null) {
                val current = dataState.value
                // With no list yet, a new PageList with no records is built to receive the
                // appended comment.
                val commentList = current?.commentList ?: PageList(1, 1, 1, 1, arrayListOf<CommentAddResult>())
                result.commentList = commentList.copy(records = commentList.records + commentResult.value!!)
            }
            activity.viewModel.clearCommentResult()
            commentContent.value = ""
            isComment.value = null
        }
    }
}
