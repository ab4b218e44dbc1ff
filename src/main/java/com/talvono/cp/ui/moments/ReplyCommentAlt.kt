/*
 * Writes the same reply map as ReplyComment: moment id, comment id, commenter's username and the
 * current time under "a", whose fresh timestamp makes each map unequal to the previous one.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import com.talvono.cp.result.CommentAddResult
import com.talvono.cp.result.MyMomentResult

private class ReplyCommentAlt(private val data: MyMomentResult, private val bean: CommentAddResult, private val isCommentState: MutableState<Map<String, String>?>) :
    Function0<Unit> {
    override fun invoke() {
        isCommentState.value = mapOf(
            "a" to System.currentTimeMillis().toString(), "circleId" to data.id.toString(), "replyId" to bean.id.toString(), "replyName" to bean.commentUserInfo?.username.toString())
    }
}
