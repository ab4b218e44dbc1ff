/*
 * Callback with no arguments that hides the forward bottom dialog by clearing its shared
 * visibility flag.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState

internal class ForwardDialogDismiss(
    private val isShowForwardBottomDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        isShowForwardBottomDialog.value = false
    }
}
