package com.talvono.cp.ui.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shared composable lambdas of MomentsListActivity.
object `ComposableSingletons$MomentsListActivityKt` {
    // White strip with rounded top corners.
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(13.dp)
                .background(Color.White, shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
        )
    }
}
