/*
 * Renders a chat input through MyTextFiled with grey 16sp text, at most five lines and side
 * padding. It reports a newly typed '@' through onAtCallback, then forwards every edit unchanged
 * to onValueChange.
 */
package com.talvono.cp.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ChatInputWidget(
    value: TextFieldValue,
    modifier: Modifier = Modifier,
    onAtCallback: ((Int) -> Unit)? = null,
    onValueChange: (TextFieldValue) -> Unit,
) {
    MyTextFiled(
        value = value,
        onValueChange = {
            // A single typed '@' triggers the mention callback
            if (it.text.length - value.text.length == 1) {
                // Comparing '@' counts rather than the last character also catches an '@' inserted
                // mid-text, e.g. "a b" to "a@ b".
                if (it.text.count { c -> c == '@' } == value.text.count { c -> c == '@' } + 1) {
                    onAtCallback?.invoke(0)
                }
            }
            onValueChange.invoke(it)
        },
        modifier = modifier,
        textStyle = TextStyle(
            color = Color(0xFF333333),
            fontSize = 16.sp
        ),
        placeholder = {
        },
        maxLines = 5,
        contentPadding = PaddingValues(start = 8.dp, end = 10.dp)
    )
}
