/*
 * Provides one shared composable that draws a zero yuan amount, ¥0.00, in bold light grey 32sp
 * text.
 */
package com.talvono.cp.ui.wallet.withdraw

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object WithdrawActivity3Lambdas {
    @JvmField
    val lambda1: @Composable () -> Unit =
        @Composable {
            Text(
                text = "¥0.00",
                color = Color(0xFFCCCCCC),
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
            )
        }
}
