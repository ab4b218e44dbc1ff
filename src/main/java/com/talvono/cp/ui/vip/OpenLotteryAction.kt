/*
 * Click handler opening the lottery wheel screen from the VIP activity.
 */
package com.talvono.cp.ui.vip

class OpenLotteryAction (
    private val activity: OpenVipActivity
):()->Unit{

    override fun invoke() {
        LotteryWheelActivity.launch(activity)
    }
}
