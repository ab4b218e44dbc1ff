/*
 * Shows how many members the group has, as a grey line of text.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.talvono.cp.result.MyGroupResult

@Composable
internal fun RedPocket1GroupMemberCount(groupInfo: State<MyGroupResult?>) {
    // Both a null group result and a null userNum show as 0, so the text still renders while
    // groupInfo holds null.
    val count = groupInfo.value?.userNum ?: 0
    Text(
        text = "本群共${count}人",
        color = Color(0xFFAEAEAE),
        fontSize = 14.sp,
    )
}
