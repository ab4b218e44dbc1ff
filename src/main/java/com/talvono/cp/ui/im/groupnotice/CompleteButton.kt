/*
 * Draws the "完成" (done) button for the group-notice screen. Tapping it passes the current notice
 * text to the activity's view model through updateGroupInfo.
 */
package com.talvono.cp.ui.im.groupnotice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper

@Composable
internal fun CompleteButton(
    activity: GroupNoticeActivity, notice: MutableState<String>
) {
    Text(
        text = "完成", modifier = Modifier
            .clickableNoRipper {
                // The state is read inside the click lambda, so each tap sends the latest edited
                // text, not the text from when the button was composed.
                activity.viewModel.updateGroupInfo(notice.value)
            }
            .padding(end = 15.dp)
            .height(29.dp)
            .widthIn(min = 54.dp)
            .background(Color(0xFF242424), RoundedCornerShape(4.dp))
            .padding(
                horizontal = 8.dp
            )
            .wrapContentSize(Alignment.Center), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium
    )
}
