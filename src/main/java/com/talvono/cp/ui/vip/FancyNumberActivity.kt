package com.talvono.cp.ui.vip

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.result.FancyNumberResult

/**
 * vip 100 gets the purple border and gradient; every other value, including 0, gets the pink pair.
 */
@Composable
private fun ItemWidget(modifier: Modifier, item: FancyNumberResult.FancyNumberInfoResult) {
    Box(modifier) {
        // Fills the outer Box, whose size comes from the caller. The badge, drawn after this Box,
        // stacks on top of it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .border(1.dp, color = if (item.vip == 100) Color(0xff9686fd) else Color(0xffff7678), shape = RoundedCornerShape(8.dp))
        ) {
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // weight(1f) gives the number all the height left above the fixed 27 dp price bar,
                // centred within it.
                Text(
                    text = item.no,
                    color = Color(0xff333333),
                    fontSize = 16.sp,
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentSize(Alignment.Center)
                )
                // Only the bottom corners are rounded, matching the 8 dp border, so the bar stays
                // inside the outline.
                Text(
                    text = "¥${item.price}",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(27.dp)
                        .background(
                            brush =
                            if (item.vip == 100)
                                Brush.horizontalGradient(listOf(Color(0xff7c7efa), Color(0xffab8dff)))
                            else
                                Brush.horizontalGradient(listOf(Color(0xfffd336c), Color(0xfffc828a))),
                            shape = RoundedCornerShape(0.dp, 0.dp, 8.dp, 8.dp)
                        )
                        .wrapContentSize(Alignment.Center)
                )
            }
        }

        // vip 100 shows the svip badge, any other non-zero level the vip badge
        if (item.vip != 0 && item.vip != 100) {
            // Shifting up 8 dp, half the badge's 16 dp height, makes it straddle the card's top
            // edge.
            Image(
                painter = painterResource(R.mipmap.icon_user_vip),
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp, 16.dp)
                    .offset(0.dp, (-8).dp)
            )
        } else if (item.vip == 100) {
            Image(
                painter = painterResource(R.mipmap.icon_user_svip),
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp, 16.dp)
                    .offset(0.dp, (-8).dp)
            )
        }
    }
}
