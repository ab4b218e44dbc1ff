/*
 * Shows the placeholder text of the comment input, naming the user being replied to when there is
 * one.
 */
package com.talvono.cp.ui.moments

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * 回复提示文本组件
 */
@Composable
fun ReplyHintText(
    replyName: String?,
) {
    // A null name falls back to the generic prompt, while an empty name still takes the reply
    // form.
    Text(
        text = replyName?.let { "回复$it" } ?: "说点什么吧...",
        color = Color(0xFFB1B1B1),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
}
