/*
 * Resets a draw by setting the shared selected-prize holder back to null and asking the activity's
 * view model to clear its lottery.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.MutableState
import com.talvono.cp.result.ILotteryItem
import kotlin.jvm.internal.Ref

class NineGridClearPrize5(
    private val selectedPrize: Ref.ObjectRef<MutableState<ILotteryItem?>>,
    private val activity: LotteryWheelActivity
) : () -> Unit {
    override fun invoke() {
        selectedPrize.element.value = null
        activity.viewModel.clearLottery()
    }
}
