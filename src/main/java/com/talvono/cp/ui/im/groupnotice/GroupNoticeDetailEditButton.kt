/*
 * Shows a black "编辑" label only when isEdit is true; tapping it, without a ripple, opens
 * GroupNoticeActivity for the view model's group id.
 */
package com.talvono.cp.ui.im.groupnotice

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper

@Composable
fun GroupNoticeDetailEditButton(isEdit: Boolean, activity: GroupNoticeDetailActivity) {
    // When false nothing is emitted, so no tap target exists.
    if (isEdit) {
        Text(text = "编辑",
            modifier = Modifier
                .clickableNoRipper(onClick = GroupNoticeDetailOpenGroupNoticeAction(activity))
                .padding(end = 15.dp),
            color = Color.Black,
            fontSize = 16.sp)
    }
}
