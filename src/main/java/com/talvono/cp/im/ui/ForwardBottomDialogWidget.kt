/*
 * Lays out a white sheet with rounded top corners that holds two full-width text options, each
 * followed by a divider. A tap only reports that option's flag through onResult. The widget keeps
 * no state and never closes itself, so hiding the sheet is up to whoever shows it.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper

/**
 * Bottom sheet of the multi-select forward: one by one ([onResult] false) or merged (true).
 */
@Composable
fun ForwardBottomDialogWidget(onResult: (Boolean) -> Unit) {
    // navigationBarsPadding keeps the last option above the system navigation bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .navigationBarsPadding()
    ) {
        // The order of this list is the order on screen, and the Boolean paired with each label is
        // exactly the value the tap passes to onResult.
        listOf("逐条转发" to false, "合并转发" to true).forEach { (label, isCombine) ->
            Text(
                text = label,
                fontSize = 16.sp,
                color = Color(0xFF333333),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickableNoRipper { onResult(isCombine) }
                    .padding(vertical = 16.dp)
                    .wrapContentSize(Alignment.Center)
            )
            // A divider follows every option, the last one included.
            HorizontalDivider(color = Color(0xFFF2F2F2))
        }
    }
}
