/*
 * Click handler for one reward amount: it marks its index as selected and passes that amount's
 * label to the view model.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableIntState

internal class RewardMoneyAction(
    private val index: Int,
    private val viewModel: RewardViewModel,
    private val moneyList: List<Pair<String, Int>>,
    private val selectIndex: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        selectIndex.intValue = index
        // index must be within moneyList's bounds, or this lookup throws.
        viewModel.setMoney(moneyList[index].first)
    }
}
