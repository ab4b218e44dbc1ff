/*
 * Draws the trailing random-amount tile of the reward row, styled like the fixed amount tiles but
 * with a fixed image and label. It uses moneyList.size as its own selection index, one past the
 * last fixed tile, so the shared selectIndex state can mark either a fixed amount or this tile.
 * Taps go to RewardRandomItemClick, which sets that index and picks an amount.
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
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper

/**
 * Uses moneyList only for its size, which serves as this tile's index in the shared selection.
 */
class RewardRandomItem(
    private val moneyList: List<Pair<String, Int>>,
    private val viewModel: RewardViewModel,
    private val selectIndex: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Content() {
        Column(
            modifier = Modifier
                .clickableNoRipper(
                    onClick = RewardRandomItemClick(
                        moneyList,
                        viewModel,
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
                    if (selectIndex.intValue == moneyList.size) {
                        // With three fixed amounts, indices 0 to 2 belong to those tiles and 3
                        // belongs to this one, so this border appears only after a random pick.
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
            // A fixed resource takes the place of the per-entry image that the fixed tiles read
            // from the list.
            Image(
                painter = painterResource(R.mipmap.icon_reward4),
                contentDescription = null,
                modifier = Modifier.size(53.dp)
            )
            Spacer(modifier = Modifier.weight(1F))
            // The fixed 61 by 23 dp box gives every tile the same pill, and wrapContentSize
            // centres the label inside it.
            Text(
                text = "随机金额",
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
