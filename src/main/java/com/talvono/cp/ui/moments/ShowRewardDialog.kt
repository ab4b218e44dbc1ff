/*
 * Sets the shared reward-dialog flag to true; nothing here sets it back to false.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

internal class ShowRewardDialog(private val isShowRewardDialogState: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        isShowRewardDialogState.value = true
    }
}
