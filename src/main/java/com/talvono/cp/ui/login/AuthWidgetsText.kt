/*
 * Holds a composable lambda that renders a fixed Chinese verification-code prompt as medium-weight
 * 16.sp text in one opaque color.
 */
package com.talvono.cp.ui.login

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val AuthWidgetsText = @Composable {
    Text(
        text = "请输入验证码",
        color = Color(0xFF9EA1A9),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
}
