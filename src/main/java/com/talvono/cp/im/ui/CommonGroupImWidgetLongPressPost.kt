/*
 * On a long press, posts a group-member event carrying the conversation's target id, the message
 * and the stored head coordinates. The press offset itself is ignored.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.talvono.cp.event.LongClickGroupMemberEvent
import com.talvono.cp.im.GroupMessageBean
import org.greenrobot.eventbus.EventBus

internal class CommonGroupImWidgetLongPressPost(
    private val message: GroupMessageBean,
    private val headPosition: MutableState<Offset>
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        // 发送长按事件
        EventBus.getDefault().post(
            LongClickGroupMemberEvent(
                message.message.targetId,
                message,
                headPosition.value.x,
                headPosition.value.y
            )
        )
    }
}
