/*
 * Hides the logout dialog by clearing its shared visibility flag, just before the confirmed logout
 * runs.
 */
package com.talvono.cp.ui.setting

import androidx.compose.runtime.MutableState

internal class HideConfirmLogoutDialogAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
