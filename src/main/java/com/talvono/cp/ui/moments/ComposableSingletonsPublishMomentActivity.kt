/*
 * Holds two parameterless composable lambdas, each built once in this object: an indeterminate
 * progress spinner and a gray hint text.
 */
package com.talvono.cp.ui.moments

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas of PublishMomentActivity.
object ComposableSingletonsPublishMomentActivityKt {
    /**
     * No progress value is passed, so the spinner is indeterminate and keeps turning until
     * removed.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        CircularProgressIndicator(color = Color(0xFF1485EE), strokeWidth = 3.dp)
    }

    /**
     * Reads no state, so the hint never changes.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        Text(text = "说点什么吧", color = Color(0xFF999999), fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}
