/*
 * Fills a vertical grid with one cell per entry in tabList, each rendered by TabItemContent
 * sharing one pending-index state, so highlighting stays consistent across cells.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.runtime.MutableIntState
import com.talvono.cp.widget.VerticalGridScope

class TabGridContent(
    private val tabList: List<String>,
    private val tempIndexState: MutableIntState
) : (VerticalGridScope) -> Unit {
    override fun invoke(verticalGrid: VerticalGridScope) {
        verticalGrid.items(tabList.size) { index ->
            TabItemContent(
                tabList = tabList,
                tempIndexState = tempIndexState
            ).invoke(index)
        }
    }
}
