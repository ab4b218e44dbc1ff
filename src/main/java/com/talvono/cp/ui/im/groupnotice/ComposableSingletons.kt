package com.talvono.cp.ui.im.groupnotice

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Placeholder shown while no group notice has been entered
internal val groupNoticePlaceholder: @Composable () -> Unit = {
    Text(
        text = "请设置公告",
        color = Color(0x80000000),
        fontSize = 14.sp,
    )
}
