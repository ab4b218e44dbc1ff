/*
 * Dismiss callback with the same body as GoViralDialogCloseAction: both write false to the flag.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

// Hides the go-viral dialog
class GoViralDialogDismissAction(
    private val isShowGoViralDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowGoViralDialog.value = false
    }
}
