/*
 * Draws a popup with two full-width rows, red packet history and cancel, on a white background
 * with only the top corners rounded. Both rows set the shared Boolean state to false, which is how
 * the popup is dismissed. The history row also calls RedPacketHistoryActivity.launch with the
 * given activity.
 */
package com.talvono.cp.ui.im.redpacketdetail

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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.redpacket.RedPacketHistoryActivity

/**
 * 更多操作弹窗: 红包记录 / 取消
 */
class ReadPacketPageContent(
    private val state: MutableState<Boolean>,
    private val activity: RedPacketDetailActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White, shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "红包记录",
                modifier = Modifier
                    .clickableNoRipper {
                        // The flag is cleared before the launch, so the popup is closed by the
                        // same click that opens the history screen.
                        state.value = false
                        RedPacketHistoryActivity.launch(activity)
                    }
                    .fillMaxWidth()
                    .height(52.dp)
                    .wrapContentSize(Alignment.Center),
                color = Color.Black,
                fontSize = 16.sp
            )
            HorizontalDivider(color = Color(0xFFEDEDED))
            Text(
                text = "取消",
                modifier = Modifier
                    .clickableNoRipper {
                        // Cancel only clears the flag and launches nothing.
                        state.value = false
                    }
                    .fillMaxWidth()
                    .height(52.dp)
                    .wrapContentSize(Alignment.Center),
                color = Color.Black,
                fontSize = 16.sp
            )
        }
    }
}
