/*
 * Builds a white panel with three full-width 52dp rows: voice call, video call and cancel. Each
 * row reaches the chat screen's view model through the passed activity. The two call rows start a
 * call with type 1 or 2 and clear showCallDialog, while the cancel row only clears the flag.
 */
package com.talvono.cp.im.ui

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper

@Composable
fun C2CCallTypeContent(activity: C2CChatActivity) {
    // RoundedCornerShape with two sizes sets only topStart and topEnd, so the bottom corners stay
    // square.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(16.dp, 16.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Clicking calls call(1) first and then hides the dialog; the video row below does the
        // same two steps in the reverse order.
        Text(
            text = "语音通话",
            color = Color.Black,
            fontSize = 16.sp,
            modifier = Modifier
                .clickableNoRipper {
                    activity.viewModel.call(1)
                    activity.viewModel.showCallDialog = false
                }
                .fillMaxWidth()
                .height(52.dp)
                .wrapContentSize(Alignment.Center)
        )
        // A divider of default thickness separates the two call rows, and the 8dp one below sets
        // cancel apart.
        HorizontalDivider(
            color = Color(0xFFEDEDED)
        )
        Text(
            text = "视频通话",
            color = Color.Black,
            fontSize = 16.sp,
            modifier = Modifier
                .clickableNoRipper {
                    activity.viewModel.showCallDialog = false
                    activity.viewModel.call(2)
                }
                .fillMaxWidth()
                .height(52.dp)
                .wrapContentSize(Alignment.Center)
        )
        HorizontalDivider(
            thickness = 8.dp,
            color = Color(0xFFEDEDED)
        )
        // Cancel closes the dialog without starting any call.
        Text(
            text = "取消",
            color = Color.Black,
            fontSize = 16.sp,
            modifier = Modifier
                .clickableNoRipper {
                    activity.viewModel.showCallDialog = false
                }
                .fillMaxWidth()
                .height(52.dp)
                .wrapContentSize(Alignment.Center)
        )
    }
}
