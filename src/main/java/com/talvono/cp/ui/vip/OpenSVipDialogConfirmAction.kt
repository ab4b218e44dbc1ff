/*
 * Confirm callback for the SVip dialog: clears its visibility flag, then launches OpenVipActivity
 * from the activity.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.MutableState

internal class OpenSVipDialogConfirmAction(
    private val activity: FancyNumberActivity,
    private val isShowOpenSVipDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShowOpenSVipDialog.value = false
        OpenVipActivity.launch(activity)
    }
}
