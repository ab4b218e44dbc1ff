/*
 * Callable that raises the status selection dialog flag; PublishMomentHandler lowers it again.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

class ShowSelectMomentsDialogAction(
    private val isShowSelectMomentsStateDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShowSelectMomentsStateDialog.value = true
    }
}
