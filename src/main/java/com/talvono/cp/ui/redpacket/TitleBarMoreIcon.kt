/*
 * Draws a white-tinted title-bar icon. Tapping it sets isShowMoreDialog to true, and the rows of
 * MoreDialogContent set that state back to false.
 */
package com.talvono.cp.ui.redpacket

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper

@Composable
fun TitleBarMoreIcon(isShowMoreDialog: MutableState<Boolean>) {
    // Padding is applied after the click modifier, so the 16dp end padding is part of the tap
    // target around the 28x4dp icon. A null contentDescription gives accessibility services no
    // label to announce.
    Icon(
        painter = painterResource(R.mipmap.icon_title_bar_more),
        modifier = Modifier
            .clickableNoRipper {
                isShowMoreDialog.value = true
            }
            .padding(end = 16.dp)
            .size(28.dp, 4.dp),
        contentDescription = null,
        tint = Color.White
    )
}
