/*
 * Renders a white panel listing two packet types for the group red packet screen. Each row writes
 * a page index into the activity's view model, then sets the shared visibility flag to false. That
 * flag is the caller's own state, so the caller's dialog closes once a choice is made.
 */
package com.talvono.cp.ui.im.sendpacket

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

/**
 * Lets the user pick between a normal and an exclusive red packet, then closes the dialog.
 */
@Composable
fun RedPacketTypeSelector(
    activity: SendGroupRedPacketActivity2,
    isShowDialog: MutableState<Boolean>,
) {
    // The background rounds only the top corners; the bottom corners stay square.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color.White, RoundedCornerShape(
                    topStart = 12.dp, topEnd = 12.dp
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The click modifier comes before the sizing modifiers, so the whole full-width, 52 dp row
        // is tappable, not just the centred label.
        Text(
            "普通红包",
            modifier = Modifier
                .clickableNoRipper {
                    // Index 0 is written before the flag is cleared, both in the same tap.
                    activity.viewModel.setSelectIndex(0)
                    isShowDialog.value = false
                }
                .fillMaxWidth()
                .height(52.dp)
                .wrapContentSize(
                    align = Alignment.Center
                ),
            color = Color(0xFF000000),
            fontSize = 16.sp
        )
        // A light grey line separates the two rows.
        HorizontalDivider(color = Color(0xFFEDEDED))
        Text(
            "专属红包",
            modifier = Modifier
                .clickableNoRipper {
                    // Index 2 is the exclusive packet's page (1 is the passphrase page).
                    activity.viewModel.setSelectIndex(2)
                    // This is the same close step as the first row; this panel clears the flag
                    // only here and there.
                    isShowDialog.value = false
                }
                .fillMaxWidth()
                .height(52.dp)
                .wrapContentSize(
                    align = Alignment.Center
                ),
            color = Color(0xFF000000),
            fontSize = 16.sp
        )
    }
}
