/*
 * Callback that opens a dialog by setting its shared visibility state to true, the counterpart of
 * DialogDismissAction.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.MutableState

internal class ShowDialogAction(
    private val isShowDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShowDialog.value = true
    }
}
