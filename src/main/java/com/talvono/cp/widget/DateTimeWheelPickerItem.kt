/*
 * Draws one row of a wheel-style picker list, showing the label at the given index centered in a
 * row of fixed height.
 */
package com.talvono.cp.widget

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Calling an instance with an index, as with a function, renders that row, so the height and
 * labels are fixed per instance.
 */
class DateTimeWheelPickerItem(
    private val itemHeight: Float,
    private val newList: List<String>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        Text(
            text = newList.getOrNull(index).toString(),
            modifier = Modifier
                .fillMaxWidth()
                .height(itemHeight.dp)
                .wrapContentSize(align = Alignment.Center),
            style = TextStyle(
                color = Color(0xFF232228),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

}
