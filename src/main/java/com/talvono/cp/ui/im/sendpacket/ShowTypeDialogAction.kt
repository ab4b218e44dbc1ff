/*
 * Opens the type dialog by setting the visibility flag that DismissTypeDialogAction and the dialog
 * rows clear.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.MutableState

/**
 * 显示红包类型选择对话框
 */
internal class ShowTypeDialogAction(
    private val isShowTypeDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowTypeDialog.value = true
    }
}
