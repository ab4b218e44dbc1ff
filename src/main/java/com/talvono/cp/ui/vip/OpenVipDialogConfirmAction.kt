/*
 * Confirm callback for the VIP dialog: clears its visibility flag, then launches OpenVipActivity
 * from the activity.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.MutableState

internal class OpenVipDialogConfirmAction(
    private val activity: FancyNumberActivity,
    private val isShowOpenVipDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowOpenVipDialog.value = false
        OpenVipActivity.launch(activity)
    }
}
