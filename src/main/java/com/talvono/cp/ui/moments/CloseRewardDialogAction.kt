/*
 * Callback that hides the reward dialog by clearing its shared Compose visibility flag.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableState

internal class CloseRewardDialogAction(
    private val isShowRewardDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowRewardDialog.value = false
    }
}
