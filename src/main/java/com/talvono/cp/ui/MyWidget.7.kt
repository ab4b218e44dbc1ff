package com.talvono.cp.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.MyTextFiled

/**
 * Stateless: the checkbox image reflects only the check parameter, so the caller must store the
 * value passed to clickCheck and recompose for the image to change.
 */
@Composable
fun Login2Agreement(
    check: Boolean,
    clickCheck: (Boolean) -> Unit,
    onUserAgreementClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(id = if (check) R.mipmap.icon_check_box_selected_2 else R.mipmap.icon_check_box_unselect_2),
            contentDescription = "check box",
            modifier = Modifier
                .clickableNoRipper {
                    // Sends the negated current state rather than toggling locally, so the next
                    // tap inverts whatever the caller last passed in.
                    clickCheck(!check)
                }
                .size(16.dp),
            contentScale = ContentScale.FillBounds
        )

        Spacer(modifier = Modifier.width(6.dp))

        CustomClickableText2(onUserAgreementClick, onPrivacyPolicyClick)
    }
}

@Composable
fun CustomClickableText2(
    onUserAgreementClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {

    val annotatedText = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = Color(0xFF242424),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        ) {
            append("我已阅读并同意")
        }

        // Each pushStringAnnotation must be closed by pop so the annotation covers only the
        // bracketed title. Without it, the ranges would overlap and a tap on the second link would
        // also match the first.
        pushStringAnnotation(
            tag = "URL",
            annotation = "user_agreement"
        )
        withStyle(style = SpanStyle(
            color = Color(0xFF196BA2),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium)
        ) {
            append("《用户协议》")
        }
        pop()

        pushStringAnnotation(
            tag = "URL",
            annotation = "privacy_policy"
        )
        withStyle(
            style = SpanStyle(
                color = Color(0xFF196BA2),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium)
        ) {
            append("《隐私政策》")
        }
        pop()
    }
    // Both links share the "URL" tag and are told apart by their item. A tap on the unannotated
    // prefix finds no annotation, so firstOrNull returns null and nothing runs.
    ClickableText(
        text = annotatedText,
        onClick = { offset ->
            annotatedText
                .getStringAnnotations("URL", offset, offset)
                .firstOrNull()
                ?.let { annotation ->
                    when (annotation.item) {
                        "privacy_policy" -> {
                            // 处理隐私政策点击事件
                            onPrivacyPolicyClick()
                        }
                        "user_agreement" -> {
                            // 处理用户协议点击事件
                            onUserAgreementClick()
                        }
                    }
                }
        }
    )
}



@Composable
fun LoginInputPhoneWidget(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit
) {
    // The caller's modifier is applied after the full width and 46dp height, so those sizes take
    // precedence over size modifiers it passes. The background is drawn inside any padding it
    // adds.
    MyTextFiled (
        value = value,
        onValueChange = onValueChange,
        placeholder = {

        },
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .then(modifier)
            .background(
                color = Color(0xFFF8F8F8),
                shape = RoundedCornerShape(8.dp)
            ),
        textStyle = TextStyle(
            color = Color(0xFF242424),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        ),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        maxLines = 1,
        contentPadding = PaddingValues(
            horizontal = 14.dp
        ),
    )
}
