/*
 * Renders the confirm button, whose look and click handler follow the current selection. A
 * non-empty selection shows the count, an opaque fill and white text. Null or empty shows the
 * plain label in faint colours.
 */
package com.talvono.cp.ui.im.groupaite

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.GroupNumberResult

/** 完成 */
@Composable
fun CompleteButton(
    activity: GroupMemberAiteActivity,
    selectMemberList: State<List<GroupNumberResult>?>,
) {
    // Read once so every check below tests the same snapshot; with three selected members the
    // label becomes 完成(3).
    val value = selectMemberList.value
    // Modifier order matters here: the end padding comes before background, so the 16dp gap sits
    // outside the fill. The horizontal 8dp comes after it, so it pads the text inside the
    // 29dp-high, at-least-54dp-wide box. wrapContentSize then centres the text in that box.
    Text(
        modifier = Modifier
            .clickableNoRipper(
                value != null && value?.isNotEmpty() == true,
                SelectMemberAction(activity, selectMemberList)
            )
            .padding(end = 16.dp)
            .height(29.dp)
            .widthIn(min = 54.dp)
            .background(
                color = if (value != null && value?.isNotEmpty() == true) {
                    Color(0xFF2D68FF)
                } else {
                    // Faint translucent fill for the null or empty case, matched by the faint text
                    // colour below.
                    Color(0x0D000000)
                }, shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 8.dp)
            .wrapContentSize(Alignment.Center),
        text = "完成${
            if (value != null && value?.isNotEmpty() == true) {
                "(${value?.size ?: 0})"
            } else {
                ""
            }
        }",
        fontSize = 15.sp,
        color = if (value != null && value?.isNotEmpty() == true) {
            Color.White
        } else {
            // SelectMemberAction reads the State again when clicked, so it sends the selection as
            // it is at that moment.
            Color(0x33000000)
        }
    )
}
