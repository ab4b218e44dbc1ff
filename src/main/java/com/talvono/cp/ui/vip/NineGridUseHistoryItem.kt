/*
 * Applies a won history item through the view model according to its type code; types other than
 * 2, 3, 4, 5 and 9 do nothing.
 */
package com.talvono.cp.ui.vip

import com.talvono.cp.result.LotteryHistoryItem

class NineGridUseHistoryItem(
    private val item: LotteryHistoryItem,
    private val activity: LotteryWheelActivity
) : () -> Unit {
    override fun invoke() {
        if (item.type == 2) {
            // A null number is passed on as an empty string.
            activity.viewModel.updateUserNo(item.no ?: "")
        } else if (item.type == 3) {
            activity.viewModel.useBubble(item.lotteryId)
        } else if (item.type == 5) {
            activity.viewModel.useRedPacketCover(item.lotteryId)
        } else if (item.type == 4) {
            // Only this type also passes the item's image.
            activity.viewModel.useBg(item.lotteryId, item.img)
        }else if (item.type == 9) {
            activity.viewModel.useUserAvatarFrame(item.lotteryId)
        }
    }
}
