/*
 * Draws a white 16 sp text label that calls RedPacketHistoryActivity.launch with the given
 * activity when tapped.
 */
package com.talvono.cp.ui.im.redpacketdetail

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.redpacket.RedPacketHistoryActivity

class RedPacketHistoryLabel(private val activity: RedPacketDetailActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = "红包记录",
            modifier = Modifier
                .clickableNoRipper {
                    RedPacketHistoryActivity.launch(activity)
                }
                .padding(end = 15.dp),
            color = Color.White,
            fontSize = 16.sp
        )
    }
}
