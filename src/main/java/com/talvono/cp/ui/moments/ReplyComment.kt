/*
 * Opens a reply to a comment by storing the moment id, comment id and commenter's username with
 * the current time under "a"; a null commentUserInfo or username becomes the text "null".
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import com.talvono.cp.result.CommentAddResult
import com.talvono.cp.result.MyMomentResult

internal class ReplyComment(
    private val data: MyMomentResult,
    private val bean: CommentAddResult,
    private val isCommentState: MutableState<Map<String, String>?>
) : Function0<Unit> {
    override fun invoke() {
        isCommentState.value =
            mapOf(
                "a" to System.currentTimeMillis().toString(), "circleId" to data.id.toString(), "replyId" to bean.id.toString(), "replyName" to bean.commentUserInfo?.username.toString())
    }
}
