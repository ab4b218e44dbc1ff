/*
 * Renders one row of a friend-request list: a framed avatar, a name styled by vip level, a
 * one-line remark, and on the right the creation time above a status badge. The composable holds
 * no state of its own. Every value comes from the caller, and the two lambdas only report taps
 * back. The caller must therefore change status and recompose for the badge to change.
 */
package com.talvono.cp.ui.interaction

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ui.UserAvatarFrameWidget
import com.talvono.cp.im.ui.VipTextWidget
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

/**
 * status 0 shows a tappable accept button that calls agreed. Status 1 and every other value show
 * fixed badges that cannot be tapped.
 */
@Composable
fun InteractionMsgItem(
    userAvatarFrameId: String,
    vip: Int,
    head: String,
    username: String,
    id: String,
    createTime: String,
    remark: String,
    status: Int,
    agreed: () -> Unit,
    onItemClick: () -> Unit,
) {
    // The whole row, at a fixed 76dp height, reports taps through onItemClick. The accept button
    // inside it has its own separate click handler.
    Row(
        modifier = Modifier
            .clickableNoRipper { onItemClick() }
            .fillMaxWidth()
            .height(76.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        UserAvatarFrameWidget(
            avatar = head,
            frameId = userAvatarFrameId,
            size = 46.dp
        )
        SpacerWidth(12.dp)
        // weight(1f) gives the middle column whatever width the avatar and the right column leave
        // over. Long names and remarks are squeezed instead of pushing the time and badge off
        // screen.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(verticalAlignment = Alignment.CenterVertically) {
                //昵称
                VipTextWidget(
                    text = username,
                    vip = vip,
                    fontSize = 14.sp,
                    color = Color(0xFF333333)
                )
            }

            // An empty remark falls back to the fixed request text. Both branches clip to one line
            // with an ellipsis.
            if (remark.isNotEmpty()) {
                Text(
                    text = remark, color = Color(0xFF777777), fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
            } else {
                Text(
                    text = "请求添加你为好友", color = Color(0xFF777777), fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
            }
        }
        // This column sizes to its content and aligns its children to the end, so the time and the
        // badge share the right edge.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            Text(text = createTime, color = Color(0xFF777777), fontSize = 12.sp)
            SpacerHeight(4.dp)
            // Any status other than 0 or 1, for example -1 or 2, falls into the else branch and
            // shows the refused badge.
            when (status) {
                0 -> {
                    // The click modifier comes before size, so the tappable area is the 68x26dp
                    // bordered box.
                    Text(
                        text = "同意", modifier = Modifier.clickableNoRipper { agreed() }
                            .size(68.dp, 26.dp)
                            .border(0.5.dp, Color(0xFF999999), RoundedCornerShape(4.dp))
                            .wrapContentSize(Alignment.Center),
                        style = TextStyle(
                            color = Color(0xFF242424),
                            fontSize = 14.sp
                        )
                    )
                }
                // This badge uses the same 68x26dp box and border as the accept button, but with
                // gray text and no click handler.
                1 -> {
                    //status为1，已添加
                    Text(
                        text = "已添加", modifier = Modifier.size(68.dp, 26.dp)
                            .border(0.5.dp, Color(0xFF999999), RoundedCornerShape(4.dp))
                            .wrapContentSize(Alignment.Center),
                        style = TextStyle(
                            color = Color(0xFF999999),
                            fontSize = 14.sp
                        )
                    )
                }
                else -> {
                    //其他状态，已拒绝
                    Text(
                        text = "已拒绝", modifier = Modifier.size(68.dp, 26.dp)
                            .border(0.5.dp, Color(0xFF999999), RoundedCornerShape(4.dp))
                            .wrapContentSize(Alignment.Center),
                        style = TextStyle(
                            color = Color(0xFF999999),
                            fontSize = 14.sp
                        )
                    )
                }
            }
        }
    }
}
