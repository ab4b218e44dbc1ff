package com.talvono.cp.ui.vip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState

import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.result.FancyNumberResult

class ConfirmFancyNumberAction(
    private val rowScope: RowScope,
    private val isShowConfirmDialog: MutableState<FancyNumberResult.FancyNumberInfoResult?>,
    private val isShowOpenSVipDialog: MutableState<Boolean>,
    private val isShowOpenVipDialog: MutableState<Boolean>,
    private val isShowPayPasswordDialog: MutableState<FancyNumberResult.FancyNumberInfoResult?>
) : () -> Unit {
    override fun invoke() {
        // Numbers with vip level 100 require a user with vip level 100
        if (isShowConfirmDialog.value?.vip == 100) {
            // Missing user info also counts as not level 100 and opens the SVip prompt.
            if (rowScope.getUserInfo()?.vip != 100) {
                isShowOpenSVipDialog.value = true
                return
            }
        }
        // Numbers with a non-zero vip level are not available to users with vip level 0
        if (isShowConfirmDialog.value?.vip != 0) {
            // Missing user info is not 0, so it passes this check.
            if (rowScope.getUserInfo()?.vip == 0) {
                isShowOpenVipDialog.value = true
                return
            }
        }
        // Copy before clearing; the reverse order would hand the pay-password dialog null.
        isShowPayPasswordDialog.value = isShowConfirmDialog.value
        isShowConfirmDialog.value = null
    }
}
