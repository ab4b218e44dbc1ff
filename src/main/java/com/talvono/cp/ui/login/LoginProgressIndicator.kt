/*
 * Holds the login spinner lambda and a composable that stacks that spinner above a caption, with
 * both centered horizontally in a column.
 */
package com.talvono.cp.ui.login

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val LoginProgressIndicator = @Composable {
    CircularProgressIndicator(
        strokeWidth = 3.dp,
        color = Color(0xFF1485EE),
    )
}

/**
 * The login spinner with its text underneath.
 */
@Composable
fun CommonProgressDialogView(text: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The spinner is a lambda value rather than a declared function, so it is called with ()
        // like any function value.
        LoginProgressIndicator()
        Text(text = text, color = Color.White)
    }
}
