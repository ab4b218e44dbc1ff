/*
 * Dismiss callback that writes false to the dialog flag and leaves the view model's users and
 * selected index unchanged.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

// Hides the select-moments dialog
class SelectMomentsDialogDismissAction(
    private val isShowSelectMomentsStateDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowSelectMomentsStateDialog.value = false
    }
}
