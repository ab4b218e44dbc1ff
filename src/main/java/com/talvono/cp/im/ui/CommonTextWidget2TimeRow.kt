/*
 * Renders the footer row of a text message bubble: the send time, then a 14dp read-state icon.
 * When the bubble config asks for a mask, the whole row gets a translucent gray rounded background
 * with 4dp side padding behind its white text.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.util.DateTimeUtil
import com.talvono.cp.util.bubble.BubbleConfig
import com.talvono.cp.widget.SpacerWidth
import java.util.Date

@Composable
internal fun CommonTextWidget2TimeRow(bubble: BubbleConfig?, message: TextMessageBean, isRead: Boolean) {
    // Stays the plain Modifier unless the bubble is masked. A null bubble counts as unmasked,
    // because the safe call yields null and null is not equal to true.
    var maskModifier: Modifier = Modifier
    if (bubble?.isMask == true) {
        maskModifier = Modifier
            .background(
                color = Color.Gray.copy(alpha = 0.3f),
                shape = RoundedCornerShape(4.dp)
            )
            .padding(
                horizontal = 4.dp,
                vertical = 0.dp
            )
    }
    // The time Text below treats messageTime as seconds and multiplies it by 1000 to get the
    // milliseconds that Date expects, so 1700000000 becomes 1700000000000.
    Row(
        modifier = Modifier.then(maskModifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 消息时间和阅读状态
        Text(
            text = DateTimeUtil.formatTime2(Date(message.messageTime * 1000)),
            color = Color.White,
            fontSize = 12.sp
        )
        SpacerWidth(6.dp)
        // Both branches draw the same drawable. Only the tint shows read state: green when isRead
        // is true, white otherwise.
        if (isRead) {
            Icon(
                painter = painterResource(id = R.mipmap.icon_unread),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Color(0xFF08E659)
            )
        } else {
            Icon(
                painter = painterResource(id = R.mipmap.icon_unread),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Color.White
            )
        }
    }
}
