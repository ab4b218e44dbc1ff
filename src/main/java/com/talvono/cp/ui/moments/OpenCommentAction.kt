/*
 * Signals the screen to open the comment input for this moment by replacing a shared request map.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.result.MyMomentResult

/**
 * 打开评论的处理器
 */
class OpenCommentAction(
    private val dataState: State<MyMomentResult?>,
    private val isCommentState: MutableState<Map<String, String>>,
): () -> Unit {
    override fun invoke() {
        // The timestamp makes each tap produce a new map value. If no moment is loaded, the id
        // becomes the text "null".
        isCommentState.value = mapOf(
            "a" to System.currentTimeMillis().toString(),
            "circleId" to dataState.value?.id.toString()
        )
    }
}
