/*
 * Callable that sets the reward dialog flag to false each time it is invoked.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

class DismissRewardDialogAction(
    private val isShowRewardDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShowRewardDialog.value = false
    }
}
