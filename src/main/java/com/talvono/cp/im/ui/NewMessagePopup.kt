/*
 * Draws a 47dp white circle with a 20dp arrow image inside a Popup placed at offset. The tap goes
 * through NewMessageClickAction built from onClick.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper

/**
 * The round "new messages below" button at [offset] (in root pixels); a tap runs [onClick].
 */
@Composable
fun NewMessagePopup(offset: IntOffset, onClick: () -> Unit) {
    Popup(offset = offset) {
        // The click handler sits on the circle rather than on the image, so the whole 47dp area
        // responds, not just the 20dp arrow.
        Box(
            modifier = Modifier
                .size(47.dp)
                .background(Color.White, CircleShape)
                .clickableNoRipper(onClick = NewMessageClickAction(onClick)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.mipmap.icon_down_arrow_blue),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    }
}
