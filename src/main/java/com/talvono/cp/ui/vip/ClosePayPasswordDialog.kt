/*
 * Called with no arguments, clears the pay-password dialog state so no number remains pending for
 * password entry.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.MutableState

import com.talvono.cp.result.FancyNumberResult

class ClosePayPasswordDialog(
    private val isShowPayPasswordDialog: MutableState<FancyNumberResult.FancyNumberInfoResult?>
) : () -> Unit {
    override fun invoke() {
        isShowPayPasswordDialog.value = null
    }
}
