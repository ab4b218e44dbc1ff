package com.talvono.cp.im.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * A user's name on one line: VIP members (vip > 0) and premium numbers ([noBeautiful]) show it
 * in the VIP red, others in [color].
 */
@Composable
fun VipTextWidget(
    modifier: Modifier = Modifier,
    text: String,
    vip: Int = 0,
    noBeautiful: Boolean = false,
    fontSize: TextUnit = 14.sp,
    color: Color = Color(0xFF333333),
    fontWeight: FontWeight? = null,
) {
    Text(
        text = text,
        modifier = modifier,
        color = if (vip > 0 || noBeautiful) Color(0xFFFF4D4F) else color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
