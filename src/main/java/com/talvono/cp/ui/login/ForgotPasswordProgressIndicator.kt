/*
 * Holds a composable lambda that shows the forgot-password loading spinner.
 */
package com.talvono.cp.ui.login

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val ForgotPasswordProgressIndicator = @Composable {
    // No progress value is passed, so the spinner is indeterminate and keeps turning while it is
    // composed.
    CircularProgressIndicator(
        strokeWidth = 3.dp,
        color = Color(0xFF1485EE),
    )
}
