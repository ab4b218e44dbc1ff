/*
 * Pay-password confirm callback: picks the VIP or SVIP selection by the pager's current page,
 * submits the purchase, then hides the dialog.
 */
package com.talvono.cp.ui.vip

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import com.talvono.cp.result.VipBean

internal class PayConfirmLambda(
    private val pageState: PagerState,
    private val activity: OpenVipActivity,
    private val selectedVipItemState: State<VipBean?>,
    private val selectedSVipItemState: State<VipBean?>,
) : (String) -> Unit {
    override fun invoke(password: String) {
        // Page 0 reads the VIP selection; any other page, such as 1, reads the SVIP one.
        val item = when (pageState.currentPage) {
            0 -> selectedVipItemState.value
            else -> selectedSVipItemState.value
        }
        // With nothing selected, an empty id is sent.
        activity.viewModel.buyVip(item?.id ?: "", password)
        activity.viewModel.setShowPayPasswordDialog(false)
    }
}
