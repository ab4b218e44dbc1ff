/*
 * Grey 14sp hint text asking the user to describe the complaint, kept as a reusable composable
 * lambda.
 */
package com.talvono.cp.ui.im.complaint

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

object ComposableSingletons {
    val lambda_1: @Composable () -> Unit = {
        Text(
            text = "请输入投诉的具体问题",
            color = Color(0xFF999999),
            fontSize = 14.sp
        )
    }
}
