/*
 * Renders the chat message list as a lazy list builder and measures each row as it is laid out.
 * Each message becomes one row holding an optional day header and the message body drawn by the
 * activity. Row heights are kept in the shared itemHeight map by index. Any growth of a row that
 * was already measured is added to scrollHeight, which scrollToLastVisibleItem later spends on a
 * scroll and then resets to zero.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.custom.Constants
import com.talvono.cp.util.DateTimeUtil

import java.util.Date
import java.util.HashMap

/**
 * Serves as the content lambda of a lazy list, with one row for each message.
 */
class ChatMessageListContent(
    private val messageList: SnapshotStateList<GroupMessageBean>,
    private val itemHeight: HashMap<Int, Int>,
    private val scrollHeight: MutableIntState,
    private val activity: GroupChatActivity,
    private val selfImg: String,
    private val selfId: String,
    private val selfName: String
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.items(messageList.size) { index: Int ->
            val item = messageList[index]
            Column(modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { layoutCoordinates ->
                    // Collect how much an already measured item has grown so the list can follow it
                    itemHeight[index]?.let {
                        // Only growth counts: a row measured at 120 px that becomes 180 px adds 60
                        // to scrollHeight, while a row that shrinks adds nothing.
                        if (layoutCoordinates.size.height > it) {
                            scrollHeight.intValue =
                                scrollHeight.intValue + (layoutCoordinates.size.height - it)
                        }
                    }
                    // The height is stored after the comparison, so a row's first measurement only
                    // seeds the map and later growth is measured from the latest height.
                    itemHeight[index] = layoutCoordinates.size.height
                }) {
                val previousItem = messageList.getOrNull(index - 1)
                // messageTime is scaled by 1000 from seconds to milliseconds; the first row has no
                // previous message, so it is compared against time 0 and gets a header unless it
                // falls on that same day.
                if (!DateTimeUtil.isSameDay(item.message.messageTime * 1000, (previousItem?.message?.messageTime ?: 0L) * 1000)) {
                    Text(
                        text = DateTimeUtil.formatTime3(Date(item.message.messageTime * 1000))!!,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentSize(Alignment.Center)
                            .padding(horizontal = 0.dp, vertical = 8.dp)
                            .background(
                                Color(Constants.CHAT_HINT_TEXT_BG_COLOR_LONG),
                                RoundedCornerShape(4.dp)
                            ) // 设置背景颜色和圆角
                            .padding(horizontal = 4.dp, vertical = 2.dp), // 文字周围的填充
                        color = Color(Constants.CHAT_HINT_TEXT_COLOR_LONG2),
                        fontSize = Constants.CHAT_HINT_TEXT_SIZE.sp
                    )
                }
                activity.ChatMessageItem(item, selfImg, selfId, selfName)
            }
        }
    }
}
