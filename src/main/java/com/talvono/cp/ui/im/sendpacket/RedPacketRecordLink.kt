/*
 * Shows a white text link that opens the red packet history screen from the private red packet
 * activity, with no ripple on tap.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.redpacket.RedPacketHistoryActivity

@Composable
fun RedPacketRecordLink(activity: SendPrivateRedPacketActivity2) {
    // Padding comes after the click modifier, so the 15 dp end gap is part of the tappable area.
    Text(
        text = "红包记录",
        modifier = Modifier
            .clickableNoRipper { RedPacketHistoryActivity.launch(activity) }
            .padding(end = 15.dp),
        color = Color.White,
        fontSize = 16.sp
    )
}
