/*
 * Requests the comment input in reply mode for one comment by replacing the shared comment-request
 * map.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.result.CommentAddResult
import com.talvono.cp.result.MyMomentResult

/**
 * 回复评论的处理器
 */
class ReplyCommentAction(
    private val bean: CommentAddResult,
    private val dataState: State<MyMomentResult?>,
    private val isCommentState: MutableState<Map<String, String>>,
): () -> Unit {
    override fun invoke() {
        // Adds replyId and replyName to the keys used for a plain comment. A null username becomes
        // the text "null", and the timestamp keeps repeated taps producing a new map.
        isCommentState.value = mapOf(
            "a" to System.currentTimeMillis().toString(),
            "circleId" to dataState.value?.id.toString(),
            "replyId" to bean.id.toString(),
            "replyName" to bean.commentUserInfo?.username.toString(),
        )
    }
}
