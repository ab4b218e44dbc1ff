package com.talvono.cp.ui.login

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val LoginProgressIndicator = @Composable {
    // Without a progress argument, this spinner keeps animating until it leaves composition.
    CircularProgressIndicator(
        strokeWidth = 3.dp,
        color = Color(0xFF1485EE),
    )
}
