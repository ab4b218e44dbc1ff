package com.talvono.cp.ui.moments

import androidx.compose.runtime.Composable

// Shared composable lambdas of MomentsMsgActivity.
object ComposableSingletonsMomentsMsgActivityKt {
    // Empty content.
    internal val `lambda-1`: @Composable () -> Unit = {
    }
}
