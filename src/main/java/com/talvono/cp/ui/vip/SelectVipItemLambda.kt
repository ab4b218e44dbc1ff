/*
 * Click callback that stores the item as the SVIP selection when pageIndex is 1, and as the VIP
 * selection for any other index.
 */
package com.talvono.cp.ui.vip

import com.talvono.cp.result.VipBean

internal class SelectVipItemLambda(
    private val pageIndex: Int,
    private val activity: OpenVipActivity,
    private val item: VipBean
) : () -> Unit {
    override fun invoke() {
        if (pageIndex == 1) {//SVIP
            activity.viewModel.setSelectedSVipItem(item)
        } else {//VIP
            activity.viewModel.setSelectedVipItem(item)
        }
    }
}
