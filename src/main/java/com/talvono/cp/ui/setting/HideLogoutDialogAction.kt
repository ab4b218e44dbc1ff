/*
 * Clears the dialog's visibility flag and serves as Dialog's onDismissRequest for back presses and
 * outside taps.
 */
package com.talvono.cp.ui.setting

import androidx.compose.runtime.MutableState

internal class HideLogoutDialogAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
