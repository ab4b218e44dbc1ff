/*
 * Callback that opens the filter dialog by setting the flag to true. It never resets the flag.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.runtime.MutableState

/**
 * 显示筛选对话框
 */
internal class ShowFilterDialogAction(private val isShowFilterDialog: MutableState<Boolean>): () -> Unit {

    override fun invoke() {
        isShowFilterDialog.value = true
    }

}
