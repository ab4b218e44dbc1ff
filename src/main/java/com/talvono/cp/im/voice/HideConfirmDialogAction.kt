/*
 * Closes the active-call confirm dialog by setting its shared state to false.
 */
package com.talvono.cp.im.voice

import androidx.compose.runtime.MutableState

class HideConfirmDialogAction(
    private val isShowConfirmDialogDelegate: MutableState<Boolean>
):()->Unit{
    override fun invoke() {
        isShowConfirmDialogDelegate.value = false
    }
}
