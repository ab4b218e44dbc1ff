/*
 * Tap handler that shows the go-viral dialog by setting its shared visibility flag; it only ever
 * sets the flag to true.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

/**
 * 显示冲榜对话框处理器
 */
class ShowGoViralDialogAction(
    private val isShowGoViralDialogState: MutableState<Boolean>,
): () -> Unit {
    override fun invoke() {
        isShowGoViralDialogState.value = true
    }
}
