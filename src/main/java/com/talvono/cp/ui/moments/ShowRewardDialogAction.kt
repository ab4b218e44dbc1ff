/*
 * Tap handler that shows the reward dialog by setting its shared visibility flag; it only ever
 * sets the flag to true.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

/**
 * 显示打赏对话框处理器
 */
class ShowRewardDialogAction(
    private val isShowRewardDialogState: MutableState<Boolean>,
): () -> Unit {
    override fun invoke() {
        isShowRewardDialogState.value = true
    }
}
