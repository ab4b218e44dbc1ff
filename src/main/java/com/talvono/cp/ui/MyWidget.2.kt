package com.talvono.cp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvono.cp.theme.TS_14SP_BLACK
import com.talvono.cp.theme.TS_14SP_HINT
import com.talvono.cp.widget.MyTextFiled

/**
 * 输入框（密码找回）
 */
@Composable
fun LoginInputConfidentialityWidget(
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color(0xFFF5F6FA),
    answer: String,
    question: String,
    answerHint: String? = null,
    questionHint: String? = null,
    onAnswerValueChange: (String) -> Unit,
    onQuestionValueChange: (String) -> Unit,
) {
    // The full width is applied before the caller's modifier, so a width set by the caller cannot
    // narrow the box. The background comes after it, so any padding the caller adds sits outside
    // the rounded 8dp fill.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(8.dp),
            )
    ) {

        // The answer field goes first, above the divider. It is single-line with a 56dp minimum
        // height.
        MyTextFiled(
            value = answer,
            onValueChange = onAnswerValueChange,
            modifier = Modifier.fillMaxWidth(),
            maxLines = 1,
            textStyle = TS_14SP_BLACK,
            placeholder = {
                if (answerHint != null) {
                    // When answerHint is null the placeholder draws nothing.
                    Text(
                        text = answerHint,
                        style = TS_14SP_HINT
                    )
                }
            },
            contentPadding = PaddingValues(horizontal = 20.dp),
            minHeight = 56.dp
        )

        // The 20dp inset matches the fields' horizontal content padding, so the line starts and
        // ends where the text does.
        Divider(
            modifier = Modifier.padding(horizontal = 20.dp), // 调左右间距（默认填充宽度）
            thickness = 0.5.dp, // 线条粗细
            color = Color(0xFFB3B2B2), // 线条颜色
        )

        MyTextFiled(
            value = question,
            onValueChange = onQuestionValueChange,
            modifier = Modifier.fillMaxWidth(),
            maxLines = 1,
            textStyle = TS_14SP_BLACK,
            placeholder = {
                if (questionHint != null) {
                    // When questionHint is null the placeholder draws nothing.
                    Text(
                        text = questionHint,
                        style = TS_14SP_HINT
                    )
                }
            },
            contentPadding = PaddingValues(horizontal = 20.dp),
            minHeight = 56.dp
        )

    }
}
