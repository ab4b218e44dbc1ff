/*
 * Callable that sets the delete dialog flag to true; DismissDeleteDialogAction sets it back.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

class ShowDeleteDialogAction(
    private val isShowDeleteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShowDeleteDialog.value = true
    }
}
