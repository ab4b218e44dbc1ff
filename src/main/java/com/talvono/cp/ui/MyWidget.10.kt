package com.talvono.cp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.widget.MyTextFiled

@Composable
fun LoginInputWidget(
    modifier: Modifier,
    value: String,
    hint: String,
    onValueChange: (String) -> Unit
) {
    // The caller's modifier comes after the fixed 46dp height, so a caller height cannot change
    // it. The background comes after the caller's modifier, so caller padding shrinks the tinted
    // area.
    MyTextFiled(
        text = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(Color(0xFFF8F8F8), RoundedCornerShape(8.dp)),
        textStyle = TextStyle(
            color = Color(0xFF242424),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        ),
        placeholder = {
            Text(
                text = hint,
                color = Color(0xFFCCCCCC),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        },
        contentPadding = PaddingValues(horizontal = 14.dp),
        maxLines = 1,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text
        )
    )
}

@Composable
fun LoginInputWidget2(
    modifier: Modifier,
    value: String,
    hint: String,
    onValueChange: (String) -> Unit
) {
    // The background and border share one corner radius so their edges line up. The border is
    // applied after the fill, so it draws on top of it.
    MyTextFiled(
        text = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(Color.White, RoundedCornerShape(10.dp))
            .border(1.dp, Color(0xFFEDF1F3), RoundedCornerShape(10.dp)),
        textStyle = TextStyle(
            color = Color.Black,
            fontSize = 14.sp
        ),
        placeholder = {
            Text(
                text = hint,
                color = Color(0xFF999999),
                fontSize = 14.sp,
                fontWeight = FontWeight(400)
            )
        },
        contentPadding = PaddingValues(horizontal = 14.dp),
        maxLines = 1,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text
        )
    )
}
@Composable
fun CustomVipClickableText2(
    onClick: () -> Unit
) {
    // Only one "click" annotation exists, so onClick is the only action.
    val annotatedText = buildAnnotatedString {
        // 1. 基础文字
        withStyle(
            style = SpanStyle(
                color = Color(0xFF999999),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        ) {
            append("\u5f00\u901a\u4f1a\u5458\u4ee3\u8868\u63a5\u53d7")
        }

        // 2. 超链接部分
        pushStringAnnotation(tag = "URL", annotation = "click")
        withStyle(
            style = SpanStyle(
                color = Color(0xFF196BA2),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        ) {
            append("\u300a\u4f1a\u5458\u670d\u52a1\u534f\u8bae\u300b")
        }
        // Without pop() the annotation stays open to the end of the string.
        pop()
    }


    // Only taps inside the pushed URL range return an annotation, so taps on the lead-in text fall
    // through and do nothing.
    ClickableText(
        text = annotatedText,
        onClick = { offset ->
            annotatedText.getStringAnnotations(
                tag = "URL",
                start = offset,
                end = offset
            ).firstOrNull()?.let { annotation ->
                when (annotation.item) {
                    "click" -> {
                        onClick()
                    }
                }
            }
        }
    )
}
