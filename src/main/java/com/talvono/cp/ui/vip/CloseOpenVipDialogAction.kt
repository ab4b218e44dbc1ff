/*
 * A callback that hides the open-VIP dialog by setting its shared flag false.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.MutableState

private class CloseOpenVipDialogAction(
    private val isShowOpenVipDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowOpenVipDialog.value = false
    }
}
