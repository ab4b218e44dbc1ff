/*
 * Builds the nine cells of the lottery grid from the current lottery detail. With no detail
 * loaded, the grid is eight placeholder cells around a centre draw button with a zero price. Once
 * detail is loaded, real prizes and the price replace these.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.State
import com.talvono.cp.result.ButtonItem
import com.talvono.cp.result.ILotteryItem
import com.talvono.cp.result.LotteryDetailBean
import com.talvono.cp.result.LotteryItem

class NineGridLotteryItems(
    private val lotteryDetail: State<LotteryDetailBean?>
) : () -> List<ILotteryItem> {
    override fun invoke(): List<ILotteryItem> {
        // Starting with exactly nine entries keeps every later index write in range.
        val list = mutableListOf<ILotteryItem>(
            LotteryItem("-1", null, "谢谢参与", false),
            LotteryItem("-1", null, "谢谢参与", false),
            LotteryItem("-1", null, "谢谢参与", false),
            LotteryItem("-1", null, "谢谢参与", false),
            ButtonItem("¥0.0/次", true, "-100", null),
            LotteryItem("-1", null, "谢谢参与", false),
            LotteryItem("-1", null, "谢谢参与", false),
            LotteryItem("-1", null, "谢谢参与", false),
            LotteryItem("-1", null, "谢谢参与", false),

            )
        lotteryDetail.value?.let {
            // Only the centre button is replaced here, with its label built from the detail's
            // price.
            list[4]= ButtonItem("¥${it.price}/次", true, "-1", null)
            // At most eight prizes are placed, and with fewer the remaining cells keep their
            // placeholders; for example prize 3 lands in cell 3, prize 4 in cell 5 and prize 7 in
            // cell 8.
            lotteryDetail.value?.itemList?.take(8)?.forEachIndexed { index, lotteryItem ->
                // Skip the centre cell (index 4), which holds the draw button
                val insertIndex = if (index < 4) index else index + 1
                list[insertIndex] = lotteryItem
            }
        }
        return list
    }
}
