/*
 * Holds one shared composable lambda that draws a circular progress indicator in a fixed blue with
 * a 3 dp stroke.
 */
package com.talvono.cp.ui.qrcode

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsQRCodeScanActivity {
    internal val lambda1: @Composable () -> Unit = {
        CircularProgressIndicator(color = Color(0xFF1485EE), strokeWidth = 3.dp)
    }
}
