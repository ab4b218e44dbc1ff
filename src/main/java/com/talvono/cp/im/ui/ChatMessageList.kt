/*
 * Builds the rows of a chat lazy column, one item per message, putting a date header above any
 * message whose day differs from the message before it, then passing the bubble to the activity's
 * ChatMessageItem. During layout each row stores its measured height by index in the shared map
 * and adds any growth to the shared scroll offset, so the caller can keep the view in place as
 * rows expand. Message times are seconds and are turned into milliseconds before comparison and
 * formatting.
 */
package com.talvono.cp.im.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.im.custom.Constants
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.DateTimeUtil

import java.util.Date
import java.util.HashMap

class ChatMessageList(private val messageList: SnapshotStateList<BaseMessageBean>,
                      private val itemHeight: HashMap<Int, Int>,
                      private val scrollHeight: MutableIntState,
                      private val activity: C2CChatActivity,
                      private val img: State<String>) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(messageList.size) { index ->
            val messageBean = messageList[index]
            // Heights are keyed by list index, so the first layout of an index only records its
            // height, and shrinking never lowers the offset. Example: a row measured at 120 and
            // later at 150 adds 30 to scrollHeight.
            val modifier = Modifier.fillMaxWidth().onGloballyPositioned { coordinates ->
                val height = itemHeight[index]
                // An item that grew since its last layout pushes the scroll offset by the difference
                if (height != null && coordinates.size.height > height) {
                    scrollHeight.intValue = scrollHeight.intValue + (coordinates.size.height - height)
                }
                itemHeight[index] = coordinates.size.height
            }
            Column(modifier, horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
                // For index 0 getOrNull gives null, so the first message is compared against time
                // zero.
                val preMessage = messageList.getOrNull(index - 1)
                // messageTime is in seconds, hence the multiplication by 1000 on both sides.
                if (!DateTimeUtil.isSameDay(messageBean.messageTime * 1000L, (preMessage?.messageTime ?: 0L) * 1000L)) {
                    // The !! throws if the formatter returns null.
                    val dateText = DateTimeUtil.formatTime3(Date(messageBean.messageTime * 1000L))!!
                    Text(
                        text = dateText, modifier = Modifier.fillMaxWidth()
                            .wrapContentSize(Alignment.Center).padding(vertical = 8.dp).background(
                                color = Color(Constants.CHAT_HINT_TEXT_BG_COLOR_LONG), shape = RoundedCornerShape(4.dp)
                            ).padding(horizontal = 4.dp, vertical = 2.dp),
                        color = Color(Constants.CHAT_HINT_TEXT_COLOR_LONG2), fontSize = Constants.CHAT_HINT_TEXT_SIZE.sp
                    )
                }

                // Reading img.value here makes the row recompose when the image state changes.
                activity.ChatMessageItem(messageBean, img.value)
            }
        }
    }
}
