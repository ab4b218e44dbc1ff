/*
 * Close callback that writes false to the shared Compose MutableState visibility flag.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

// Hides the go-viral dialog
class GoViralDialogCloseAction(
    private val isShowGoViralDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowGoViralDialog.value = false
    }
}
