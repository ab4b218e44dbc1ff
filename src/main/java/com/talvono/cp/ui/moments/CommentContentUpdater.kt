/*
 * Acts as a text-change callback that writes each new string into the shared comment-content
 * state.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

/**
 * 评论内容更新器
 */
class CommentContentUpdater(
    private val commentContentState: MutableState<String?>,
): (String) -> Unit {
    override fun invoke(it: String) {
        commentContentState.value = it
    }
}
