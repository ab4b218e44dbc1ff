/*
 * Composable that shows the user's number as small white text inside a Box. It reads the number
 * from a Compose State, so the text recomposes when the user info changes.
 */
package com.talvono.cp.ui.profile

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.result.UserInfoResult

internal class ProfileFragmentUserNoText(
    private val userInfo: State<UserInfoResult?>
) {

    /**
     * Declared as a BoxScope extension, so it can only be called inside a Box content lambda.
     */
    @Composable
    operator fun BoxScope.invoke() {
        // Null user info or a null number shows an empty Text; the Text is never skipped.
        val userNo = userInfo.value?.no ?: ""
        // lineHeight equals fontSize (12sp), so the line adds no extra height beyond the 2dp top
        // and bottom padding; wrapContentSize centers the text vertically at the start edge.
        Text(
            modifier = Modifier
                .padding(start = 36.dp, top = 2.dp, end = 8.dp, bottom = 2.dp)
                .wrapContentSize(Alignment.CenterStart),
            text = userNo,
            fontSize = 12.sp,
            lineHeight = 12.sp,
            color = Color.White
        )
    }
}
