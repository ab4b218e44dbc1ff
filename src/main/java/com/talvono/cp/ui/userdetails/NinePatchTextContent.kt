/*
 * Draws the user's no field as small white text. As a BoxScope extension, it can only be called
 * inside a Box content lambda.
 */
package com.talvono.cp.ui.userdetails

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.result.UserInfoResult

internal class NinePatchTextContent(
    private val userInfo: androidx.compose.runtime.State<UserInfoResult?>,
) {
    @Composable
    operator fun BoxScope.invoke() {
        // Before user info loads, or when no is null, an empty Text is drawn rather than nothing.
        val no = userInfo.value?.no ?: ""
        // The font size and line height are both 12 sp, and with 2 dp of top and bottom padding
        // the row is 12 sp plus 4 dp tall. The 36 dp start padding moves the text right inside the
        // Box.
        Text(
            modifier = Modifier
                .padding(start = 36.dp, top = 2.dp, end = 8.dp, bottom = 2.dp)
                .wrapContentSize(Alignment.CenterStart),
            text = no,
            color = Color.White,
            fontSize = 12.sp,
            lineHeight = 12.sp,
        )
    }
}
