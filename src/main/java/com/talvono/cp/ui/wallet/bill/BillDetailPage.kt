/*
 * Draws the top block of a bill detail page. It is a full-width column with centered content: the
 * name in large medium-weight text, the amount in bold below it, then an inset translucent
 * divider. Fixed spacers of 10, 20 and 30 dp separate these parts. The type argument only decides
 * whether a plus prefix is added.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.widget.SpacerHeight

@Composable
fun BillDetailPageTitle(
    img: String,
    type: Int,
    name: String,
    money: String
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        SpacerHeight(10.dp)
        Text(
            text = name,
            style = TextStyle(
                color = Color(0xFF333333),
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium,
            )
        )
        SpacerHeight(20.dp)
        // Type 0 is an income entry and gets a leading plus sign
        Text(
            text = if (type == 0) "+$money" else money,
            style = TextStyle(
                color = Color(0xFF333333),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        )
        SpacerHeight(30.dp)
        // Inset by 20 dp on each side of the full-width column. The 0x66 alpha makes the gray line
        // partly transparent.
        HorizontalDivider(
            modifier = Modifier
                .padding(horizontal = 20.dp),
            color = Color(0x66CCCCCC)
        )
    }
}
