/*
 * Resets the shared confirm-dialog state to null when invoked, so no number stays selected for
 * confirmation.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.MutableState

import com.talvono.cp.result.FancyNumberResult

class CloseConfirmDialog(
    private val isShowConfirmDialog: MutableState<FancyNumberResult.FancyNumberInfoResult?>
) : () -> Unit {
    override fun invoke() {
        isShowConfirmDialog.value = null
    }
}
