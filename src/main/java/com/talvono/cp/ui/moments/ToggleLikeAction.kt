/*
 * Flips the moment's like status through the activity's view model, based on the current like
 * state.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.State

/**
 * 切换点赞状态处理器
 */
class ToggleLikeAction(
    private val activity: MomentsDetailActivity,
    private val isLikeState: State<Boolean>,
): () -> Unit {
    override fun invoke() {
        // The state is read at click time, so each tap acts on the latest value.
        if (!isLikeState.value) {
            activity.viewModel.like()
        } else {
            activity.viewModel.cancelLike()
        }
    }
}
