package com.talvono.cp.ui.setting

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

@Composable
private fun CustomClickableText(
    onClick: () -> Unit,
) {
    val text = buildAnnotatedString {
        withStyle(style = SpanStyle(color = Color(0xff242424), fontSize = 14.sp, fontWeight = FontWeight.Medium)) {
            append("我已阅读并同意")
        }
        // only the notice title carries the click annotation
        pushStringAnnotation(tag = "URL", annotation = "click")
        withStyle(style = SpanStyle(color = Color(0xff196ba2), fontSize = 14.sp, fontWeight = FontWeight.Medium)) {
            append("《用户注销须知》")
        }
        // Closing the annotation keeps any text appended later unclickable.
        pop()
    }
    // The offset is a character index, and a zero-width range returns annotations covering that
    // character, so taps on the leading text find none.
    ClickableText(text = text, onClick = { offset ->
        text.getStringAnnotations(
            tag = "URL",
            start = offset,
            end = offset
        ).firstOrNull()?.let { annotation ->
            if (annotation.item == "click") {
                onClick()
            }
        }
    })
}
