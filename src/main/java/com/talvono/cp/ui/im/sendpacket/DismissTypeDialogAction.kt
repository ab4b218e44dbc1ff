/*
 * Hides the red packet type dialog by writing false to the visibility state shared with
 * ShowTypeDialogAction.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.MutableState

/**
 * 关闭红包类型选择对话框
 */
internal class DismissTypeDialogAction(
    private val isShowTypeDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowTypeDialog.value = false
    }
}
