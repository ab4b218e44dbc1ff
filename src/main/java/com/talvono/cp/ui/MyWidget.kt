package com.talvono.cp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvono.cp.theme.TS_14SP_BLACK
import com.talvono.cp.theme.TS_14SP_HINT
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight

// Login input widget: a rounded, tinted column with a hint-aware text field inside a row.
@Composable
fun LoginInputConfidentialityWidget(
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color(0XFFF5F6FA),
    value: String,
    hint: String? = null,
    onValueChange: (String) -> Unit,
) {
    // The caller's modifier comes after fillMaxWidth and before background, so any padding it adds
    // lies outside the tinted rounded area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
            .background(backgroundColor, RoundedCornerShape(8.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With the field's 6.dp top padding, the text starts 26.dp below the top edge but only
        // 20.dp above the bottom.
        SpacerHeight(20.dp)
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            MyTextFiled(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TS_14SP_BLACK,
                placeholder = {
                    hint?.let {
                        // A null hint leaves the placeholder slot empty, so nothing is drawn when
                        // the value is blank.
                        Text(it, style = TS_14SP_HINT)
                    }
                },
                maxLines = 1,
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp, top = 6.dp, bottom = 20.dp)
            )
        }
    }
}
