/*
 * Adds one grid item per entry in the amount list, passing each its index along with the shared
 * list, activity and selection states.
 */
package com.talvono.cp.ui.wallet

import androidx.compose.runtime.State
import com.talvono.cp.widget.VerticalGridScope

/**
 * Fills the recharge grid with one item per preset amount.
 */
internal class MoneyGridItems(
    private val moneyListState: State<List<String>>,
    private val activity: WalletActivity,
    private val selectedMoneyIndexState: State<Int>,
) : Function1<VerticalGridScope, Unit> {

    override fun invoke(p1: VerticalGridScope) {
        // An empty list adds no items.
        p1.items(moneyListState.value.size) {
            MoneyGridItem(moneyListState, activity, selectedMoneyIndexState)(it)
        }
    }
}
