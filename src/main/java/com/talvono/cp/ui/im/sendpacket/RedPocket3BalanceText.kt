/*
 * Shows the balance as grey text, with the yuan sign in front of the value.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun RedPocket3BalanceText(balance: State<String>) {
    // The value is read during composition, so a new balance redraws the text.
    Text(
        text = "¥${balance.value}",
        color = Color(0xFFAEAEAE),
        fontSize = 14.sp,
    )
}
