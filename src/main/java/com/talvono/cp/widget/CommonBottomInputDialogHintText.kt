/*
 * Shows the hint fixed at construction as grey 14sp text.
 */
package com.talvono.cp.widget

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

class CommonBottomInputDialogHintText constructor(
    private val hint: String
) {
    /**
     * The operator form lets an instance be called like a composable lambda.
     */
    @Composable
    operator fun invoke() {
        Text(
            text = hint,
            fontSize = 14.sp,
            color = Color(0xFF999999)
        )
    }
}
