/*
 * Draws a fixed text label that opens the red-packet history screen when clicked, without a
 * ripple, with right padding.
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

@Composable
internal fun HistoryLink(activity: SendPrivateRedPacketActivity) {
    // The click modifier comes before the padding, so the 15dp end gap is also clickable.
    Text(
        text = "红包记录",
        color = Color(0xFF333333),
        fontSize = 16.sp,
        modifier = Modifier
            .clickableNoRipper(onClick = OpenRedPacketHistory(activity = activity))
            .padding(end = 15.dp)
    )
}
