/*
 * Click handler that hides the filter dialog by setting its visibility state false.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.runtime.MutableState

class DismissFilterDialogOnClick(
    private val isShowFilterDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShowFilterDialogState.value = false
    }
}
