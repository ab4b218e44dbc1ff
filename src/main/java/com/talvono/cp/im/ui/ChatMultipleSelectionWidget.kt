/*
 * Shows a fixed row of three text actions in place of the input bar while messages are being
 * picked. Each label runs the callback passed for it and nothing else.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper

/**
 * Bottom bar shown in multi-select instead of the input: forward one by one, forward merged,
 * delete.
 */
@Composable
fun ChatMultipleSelectionWidget(
    onForward: () -> Unit,
    onMergeForward: () -> Unit,
    onDelete: () -> Unit,
) {
    // The background precedes navigationBarsPadding, so the grey reaches under the system bar
    // while the 56dp applies to the bar above it.
    Row(
        modifier = Modifier
            .background(Color(0xFFF7F7F7))
            .navigationBarsPadding()
            .fillMaxWidth()
            .height(56.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The list order is the on-screen order from left to right, and SpaceEvenly gives equal
        // gaps around the three labels.
        listOf("逐条转发" to onForward, "合并转发" to onMergeForward, "删除" to onDelete).forEach { (label, action) ->
            Text(
                text = label,
                fontSize = 14.sp,
                color = Color(0xFF333333),
                modifier = Modifier.clickableNoRipper(onClick = action)
            )
        }
    }
}
