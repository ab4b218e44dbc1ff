/*
 * Hides the confirm dialog by clearing the shared state that ConfirmHangUpOrLeaveAction sets
 * during a call.
 */
package com.talvono.cp.im.voice

import androidx.compose.runtime.MutableState

internal class DismissConfirmDialogAction(
    private val isShowConfirmDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShowConfirmDialogState.value = false
    }
}
