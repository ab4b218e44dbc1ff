/*
 * Draws one tab label as a fixed-size rounded chip styled by whether its index equals the pending
 * selection; tapping it makes that index pending, and since the state is read during composition,
 * every chip restyles.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper

class TabItemContent(
    private val tabList: List<String>,
    private val tempIndexState: MutableIntState
) {
    @Composable
    operator fun invoke(i: Int) {
        // An index outside tabList throws here.
        val s = tabList[i]
        val sp = 14.sp
        // White text contrasts with the selected chip's dark background; unselected chips get dark
        // grey text on a light one.
        val l =
            if (i == tempIndexState.intValue) Color.White else Color(
                0xFF333333
            )
        // Writes the pending state directly, with the same effect as SelectTabAction.
        val function = {
            tempIndexState.intValue = i
        }
        // Selected tab gets a dark pill background, the others a light one
        val modifier = Modifier
            .clickableNoRipper(
                onClick = function
            )
            .size(100.dp, 32.dp)
            .then(if (i == tempIndexState.intValue) {
                Modifier.background(Color(0xFF242424), RoundedCornerShape(24.dp))
            } else {
                Modifier.background(Color(0xFFF2F3F4), RoundedCornerShape(24.dp))
            })
            .then(Modifier.wrapContentSize(Alignment.Center))
        Text(
            text = s,
            modifier = modifier,
            color = l,
            fontSize = sp,
        )
    }
}
