/*
 * Callback that sets the shared call-dialog flag to false, so any observer of that flag hides the
 * dialog.
 */
package com.talvono.cp.ui.userdetails

import androidx.compose.runtime.MutableState

internal class HideCallVoiceDialog(
    private val isShowCallVoiceBottomDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShowCallVoiceBottomDialog.value = false
    }
}
