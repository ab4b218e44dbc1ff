/*
 * Hides the filter dialog by clearing its flag; selected indexes stay unchanged.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.runtime.MutableState

class DismissFilterDialog(
    private val isShowFilterDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShowFilterDialogState.value = false
    }
}
