/*
 * Shows a message's send time in 12 sp text, using the bubble's text colour or a default colour,
 * at 70% opacity.
 */
package com.talvono.cp.im.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.ui.bean.TextMessageBean
import com.talvono.cp.util.DateTimeUtil
import com.talvono.cp.util.bubble.BubbleConfig
import java.util.Date

internal class MessageTimeText(private val message: TextMessageBean, private val bubble: BubbleConfig?) {

    @Composable
    operator fun invoke() {
        // messageTime is parsed as whole seconds and multiplied by 1000 for Date, so 1700000000
        // becomes 1700000000000 ms. A non-numeric string makes toLong throw.
        Text(
            text = message.messageTime.toLong().let { DateTimeUtil.formatTime2(Date(it * 1000)) },
            color = (bubble?.textColor ?: Constants.OTHER_TEXT_COLOR).copy(alpha = 0.7f),
            fontSize = 12.sp,
        )
    }

}
