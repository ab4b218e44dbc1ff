/*
 * Renders the pop-up card for a long-pressed group member: a 150dp white rounded panel with the
 * member's framed avatar and group display name, then three full-width action rows separated by
 * dividers. Each row hands the same event back to the activity through its own handler, so the
 * activity decides what the mention, red-packet and transfer actions do. The composable holds no
 * state of its own and reads everything from the event's item bean.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.event.LongClickGroupMemberEvent
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerHeight

@Composable
internal fun GroupChatActivityOnEventContent(event: LongClickGroupMemberEvent, activity: GroupChatActivity) {
    Column(
        modifier = Modifier
            .width(150.dp)
            .background(Color.White, shape = RoundedCornerShape(size = 8.dp)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The avatar and its frame come from the long-pressed item's bean; the 12dp top padding is
        // the only gap above it, because the Column itself has no padding.
        UserAvatarFrameWidget(
            modifier = Modifier.padding(top = 12.dp),
            size = 48.dp,
            frameId = event.itemBean.convHeadFrameId,
            avatar = event.itemBean.userHead
        )
        SpacerHeight(height = 8.dp)
        Text(
            text = event.itemBean.displayGroupName,
            color = Color(0xFF242424),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        SpacerHeight(height = 12.dp)
        // Each action row fills the card width and is 35dp tall, and wrapContentSize centres the
        // label inside that area, so the whole row receives the click, not just the text.
        Text(
            text = "@TA",
            modifier = Modifier
                .clickableNoRipper {
                    // Passes the whole event, so the activity can tell which member was pressed.
                    activity.onEventTaClick(event)
                }
                .fillMaxWidth()
                .height(35.dp)
                .wrapContentSize(Alignment.Center),
            color = Color(0xFF242424),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        // Dividers sit only between rows; none follows the last row, which ends against the card's
        // rounded bottom edge.
        HorizontalDivider(color = Color(0xFFF2F3F4))
        Text(
            text = "发红包",
            modifier = Modifier
                .clickableNoRipper {
                    activity.onEventRedPacketClick(event)
                }
                .fillMaxWidth()
                .height(35.dp)
                .wrapContentSize(Alignment.Center),
            color = Color(0xFF242424),
            fontWeight = FontWeight.Medium,
        )
        HorizontalDivider(color = Color(0xFFF2F3F4))
        Text(
            text = "转账",
            modifier = Modifier
                .clickableNoRipper {
                    activity.onEventTransferClick(event)
                }
                .fillMaxWidth()
                .height(35.dp)
                .wrapContentSize(Alignment.Center),
            color = Color(0xFF242424),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
