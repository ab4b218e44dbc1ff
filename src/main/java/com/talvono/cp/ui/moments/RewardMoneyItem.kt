/*
 * Draws one selectable amount tile for a lazy row: an image above a gradient pill that shows the
 * amount with a ¥ prefix. Each entry of moneyList pairs the displayed amount text with a drawable
 * resource id, and the tile reads the entry at its own index. Selection lives in the shared
 * selectIndex state, which the tile compares against its index to decide on the highlight border.
 * Taps go to RewardMoneyAction with the same index, list, view model and state.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper

/**
 * Holds the list, view model and selection state by reference, so every tile built from the same
 * values reads and writes one shared selection.
 */
class RewardMoneyItem(
    private val moneyList: List<Pair<String, Int>>,
    private val viewModel: RewardViewModel,
    private val selectIndex: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Content(
        index: Int
    ) {
        // Indexes directly, so index must lie in 0 until moneyList.size; RewardMoneyRowContent
        // supplies exactly that range.
        val money = moneyList[index]
        Column(
            modifier = Modifier
                .clickableNoRipper(
                    onClick = RewardMoneyAction(
                        index,
                        viewModel,
                        moneyList,
                        selectIndex
                    )
                )
                .width(77.dp)
                .fillMaxHeight()
                .background(
                    color = Color(0xFFFAFAFA),
                    shape = RoundedCornerShape(12.dp)
                )
                .then(
                    if (selectIndex.intValue == index) {
                        // Reading selectIndex.intValue during composition makes the tile recompose
                        // when the selection changes; with index 2 selected, only the third tile
                        // gets this border.
                        Modifier.border(
                            width = 1.dp,
                            color = Color(0xFFFF4065),
                            shape = RoundedCornerShape(12.dp)
                        )
                    } else {
                        Modifier
                    }
                )
                .padding(vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(money.second),
                contentDescription = null,
                modifier = Modifier.size(53.dp)
            )
            // Takes up the height left in the full-height column, which pushes the amount pill to
            // the bottom below the image.
            Spacer(modifier = Modifier.weight(1F))
            Text(
                text = "¥${money.first}",
                modifier = Modifier
                    .size(61.dp, 23.dp)
                    .background(
                        brush = Brush.linearGradient(listOf(Color(0xFFFB768A), Color(0xFFFE3B4C))),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .wrapContentSize(Alignment.Center),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
