/*
 * Clears the dialog's visibility flag when the user taps the cancel button.
 */
package com.talvono.cp.ui.setting

import androidx.compose.runtime.MutableState

internal class HideLogoutDialogOnCancelAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
