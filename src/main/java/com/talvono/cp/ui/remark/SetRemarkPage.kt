/*
 * Builds a remark-entry area in Compose: a full-width, light-grey, rounded box holding a
 * MyTextFiled whose text is fully controlled by the caller through value and onValueChange.
 * SetRemarkContent places that input at the top-start of a full-width column and passes both
 * parameters straight through. The two previews render each level with empty text and a do-nothing
 * callback.
 */
package com.talvono.cp.ui.remark

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.theme.harmonyBlackFontFamily
import com.talvono.cp.widget.MyTextFiled

/**
 * Stateless: the field shows only value, so typed text appears only if the caller stores what
 * onValueChange reports and passes it back in.
 */
@Composable
fun SetRemarkInput(
    value: String,
    onValueChange: (text: String) -> Unit
) {
    // The fill uses the same 8dp rounded shape, so the grey background gets rounded corners.
    Box(
        Modifier
            .fillMaxWidth()
            .background(
                Color(0xFFF8F8F8),
                RoundedCornerShape(8.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Top alignment plus 12dp/10dp padding keeps text anchored top-left as it wraps onto more
        // lines.
        MyTextFiled(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text(text = "")
            },
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
            contentAlignment = Alignment.TopStart,
            verticalAlignment = Alignment.Top,
            textStyle = TextStyle(
                color = Color(0xFF191B2B),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = harmonyBlackFontFamily,
            )
        )
    }
}

/**
 * The callback ignores input, so typing in an interactive preview leaves the field unchanged.
 */
@Preview
@Composable
private fun SetRemarkInputPreview() {
    SetRemarkInput(
        value = "",
        onValueChange = {

        }
    )
}

/**
 * Adds layout only, no state of its own.
 */
@Composable
fun SetRemarkContent(
    value: String,
    onValueChange: (text: String) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SetRemarkInput(
            value = value,
            onValueChange = onValueChange
        )
    }
}

/**
 * Shows the column wrapper with the same empty, inert input.
 */
@Preview
@Composable
private fun SetRemarkContentPreview() {
    SetRemarkContent(
        value = "",
        onValueChange = {

        }
    )
}
