/*
 * Draws one index letter as a light grey, 16sp, light-weight heading, with 14dp above it and 8dp
 * below. Content is an extension on LazyItemScope, so it can only be called inside a lazy list
 * item.
 */
package com.talvono.cp.ui.msg.creategroup

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SelectFriendsLetterHeader(val c: Char) {

    @Composable
    fun LazyItemScope.Content() {
        Text(
            modifier = Modifier.padding(top = 14.dp, bottom = 8.dp),
            text = c.toString(),
            color = Color(0xFF999999),
            fontSize = 16.sp,
            fontWeight = FontWeight.Light,
        )
    }
}
