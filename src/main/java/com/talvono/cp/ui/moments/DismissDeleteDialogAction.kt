/*
 * Callable that sets the delete dialog flag back to false, undoing ShowDeleteDialogAction.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

class DismissDeleteDialogAction(
    private val isShowDeleteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShowDeleteDialog.value = false
    }
}
