/*
 * Applies the tab picked in the filter dialog and then closes the dialog.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class ConfirmFilterAction(
    private val activity: BillActivity,
    private val tempIndexState: MutableIntState,
    private val indexState: MutableIntState,
    private val isShowFilterDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Copying the pending index into the applied one first means setFilterObject receives the
        // confirmed value.
        indexState.intValue = tempIndexState.intValue
        activity.viewModel.setFilterObject(indexState.intValue)
        isShowFilterDialogState.value = false
    }
}
