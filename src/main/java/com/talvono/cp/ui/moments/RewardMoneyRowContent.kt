/*
 * Fills a lazy list with one tile per amount in moneyList, followed by a single random-amount
 * tile, all sharing the same view model and selection state.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState

class RewardMoneyRowContent(
    private val moneyList: List<Pair<String, Int>>,
    private val viewModel: RewardViewModel,
    private val selectIndex: MutableIntState,
) {
    fun LazyListScope.Content() {
        items(moneyList.size) {
            with(RewardMoneyItem(moneyList, viewModel, selectIndex)) {
                Content(it)
            }
        }
        // Placed last so that its selection index, moneyList.size, follows the indices of the
        // fixed tiles.
        item {
            with(RewardRandomItem(moneyList, viewModel, selectIndex)) {
                Content()
            }
        }
    }
}
