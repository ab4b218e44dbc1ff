/*
 * A no-argument callback that closes a dialog by clearing its Boolean state.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.MutableState

private class CloseOpenSVipDialogAction(
    private val isShowOpenSVipDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowOpenSVipDialog.value = false
    }
}
