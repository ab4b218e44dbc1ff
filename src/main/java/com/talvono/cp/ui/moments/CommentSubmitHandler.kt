/*
 * Hides the soft keyboard, then sends the comment text to the activity's view model with the
 * circle and reply ids taken from isComment.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class CommentSubmitHandler(
    private val keyboard: SoftwareKeyboardController?,
    private val activity: MomentsListActivity,
    private val isComment: MutableState<Map<String, String>?>
) : (String) -> Unit {
    override fun invoke(comment: String) {
        keyboard?.hide()
        // Throws if isComment is null or lacks circleId; a missing replyId is passed as null.
        activity.viewModel.comment(isComment.value!!["circleId"]!!, comment, isComment.value!!["replyId"])
    }
}
