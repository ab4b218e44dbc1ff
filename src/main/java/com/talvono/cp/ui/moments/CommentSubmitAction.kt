/*
 * Hides the keyboard, then sends the typed comment for the displayed moment to the activity's view
 * model. It passes the reply target from isComment when one is set.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.talvono.cp.result.MyMomentResult

class CommentSubmitAction(
    private val keyboard: SoftwareKeyboardController?,
    private val activity: MomentsDetailActivity,
    private val dataState: State<MyMomentResult?>,
    private val isComment: MutableState<Map<String, String>?>,
    private val commentContent: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        keyboard?.hide()
        val result = dataState.value
        // With no moment loaded, an empty id is sent rather than skipping the call.
        val id = result?.id ?: ""
        val map = isComment.value
        // Present only when replying to an existing comment
        val replyId = map?.get("replyId")
        activity.viewModel.comment(id, commentContent.value, replyId)
    }
}
