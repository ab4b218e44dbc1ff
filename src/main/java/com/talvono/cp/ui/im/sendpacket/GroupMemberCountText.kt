/*
 * Composable text showing the group's member count; it reads from state, so it redraws when the
 * group info changes.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.talvono.cp.result.MyGroupResult

/**
 * 群成员数量文本组件
 */
internal class GroupMemberCountText(
    private val groupInfo: State<MyGroupResult?>
) {
    @Composable
    operator fun invoke() {
        // Until the group info arrives (null), the count falls back to 0 and the text reads
        // "本群共0人".
        val userNum = groupInfo.value?.userNum ?: 0
        Text(
            text = "本群共${userNum}人",
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }
}
