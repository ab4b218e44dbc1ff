/*
 * Selects the random tile and sends a random amount to the view model as text.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.MutableIntState
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Random

class RewardRandomItemClick(
    private val moneyList: List<Pair<String, Int>>,
    private val viewModel: RewardViewModel,
    private val selectIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectIndex.intValue = moneyList.size
        // Random amount between 1.00 and 10.00
        val r = Random().nextInt(901) + 100
        val d = BigDecimal(r.toDouble())
            .divide(BigDecimal(100), 2, RoundingMode.HALF_UP).toDouble()
        // Double.toString drops trailing zeros, so r = 250 arrives as "2.5".
        viewModel.setMoney(d.toString())
    }
}
