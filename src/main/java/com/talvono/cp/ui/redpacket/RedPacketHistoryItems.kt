/*
 * Adds one row to the list for each index of the paged source chosen by the tab selector. The
 * selector is read when this builder runs, so a tab change switches to the other source on the
 * next recomposition.
 */
package com.talvono.cp.ui.redpacket

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems

/**
 * The paged rows of the chosen tab (0 received, otherwise sent): who, when and how much; sent
 * packets also show how many of them were claimed.
 */
fun LazyListScope.redPacketHistoryItems(
    received: LazyPagingItems<RobBean>,
    sent: LazyPagingItems<RobBean>,
    receive: MutableIntState,
    viewModel: RedPacketHistoryViewModel,
) {
    // Only 0 selects the received list; any other value, such as 1 or 2, selects the sent list.
    val items = if (receive.intValue == 0) received else sent
    items(count = items.itemCount) { index ->
        val bean = items[index] ?: return@items
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Row(modifier = Modifier.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                // Weight 1 makes this column take the free width, which pushes the amount column
                // to the end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = bean.description, color = Color(0xFF242424), fontSize = 16.sp)
                    Text(text = bean.createTime, color = Color(0xFFB1B1B1), fontSize = 12.sp)
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text(text = "${bean.money}元", color = Color(0xFF242424), fontSize = 16.sp)
                    // The claimed count appears only on the sent tab, as claimed over total; for
                    // example, robAmount 3 and sendAmount 5 read 3/5.
                    if (receive.intValue != 0) {
                        Text(text = "已领取${bean.robAmount}/${bean.sendAmount}", color = Color(0xFFB1B1B1), fontSize = 12.sp)
                    }
                }
            }
            HorizontalDivider(color = Color(0xFFEDEDED))
        }
    }
}
