/*
 * Renders a white column with rounded top corners holding three full-width 52dp text rows
 * separated by light grey dividers. Every row hides the sheet by writing false into
 * isShowMoreDialog. The first two rows also write 0 or 1 into type, so whatever observes type
 * switches lists. Both states belong to the caller and are only written here, never read.
 */
package com.talvono.cp.ui.redpacket

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper

// Bottom sheet that switches between received (type 0) and sent (type 1) red packets.
@Composable
fun MoreDialogContent(
    isShowMoreDialog: MutableState<Boolean>,
    type: MutableIntState
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // clickableNoRipper comes before fillMaxWidth and height, so the tap area spans the whole
        // 52dp row. wrapContentSize(Center) then centers the text inside it, so taps on the empty
        // sides still count.
        Text(
            modifier = Modifier
                .clickableNoRipper {
                    // If type is already 0, writing 0 again leaves the value the same, and the tap
                    // in effect only closes the sheet.
                    isShowMoreDialog.value = false
                    type.intValue = 0
                }
                .fillMaxWidth()
                .height(52.dp)
                .wrapContentSize(Alignment.Center),
            text = "收到的红包",
            color = Color.Black,
            fontSize = 16.sp
        )
        HorizontalDivider(
            color = Color(0xFFEDEDED)
        )
        // This row uses the same layout as the first, but selects type 1.
        Text(
            modifier = Modifier
                .clickableNoRipper {
                    isShowMoreDialog.value = false
                    type.intValue = 1
                }
                .fillMaxWidth()
                .height(52.dp)
                .wrapContentSize(Alignment.Center),
            text = "发出的红包",
            color = Color.Black,
            fontSize = 16.sp
        )
        HorizontalDivider(
            color = Color(0xFFEDEDED)
        )
        // Cancel only hides the sheet and leaves type at whatever value it held before.
        Text(
            modifier = Modifier
                .clickableNoRipper {
                    isShowMoreDialog.value = false
                }
                .fillMaxWidth()
                .height(52.dp)
                .wrapContentSize(Alignment.Center),
            text = "取消",
            color = Color.Black,
            fontSize = 16.sp
        )
    }
}
