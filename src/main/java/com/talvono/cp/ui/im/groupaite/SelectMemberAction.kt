/*
 * At click time, sends the selected members as user id and display name pairs in a
 * SendAtMemberEvent, then finishes the activity.
 */
package com.talvono.cp.ui.im.groupaite

import androidx.compose.runtime.State
import com.talvono.cp.event.SendAtMemberEvent
import com.talvono.cp.result.GroupNumberResult
import org.greenrobot.eventbus.EventBus

/** 选择成员 */
internal class SelectMemberAction(
    private val activity: GroupMemberAiteActivity,
    private val selectMemberList: State<List<GroupNumberResult>?>,
) : () -> Unit {
    override fun invoke() {
        val list = selectMemberList.value
        // A member without a userId is sent with an empty id; a null selection sends a null list.
        val sendList = list?.map { Pair(it.userId ?: "", it.displayGroupName) }
        // 发送消息@某人
        EventBus.getDefault().post(
            SendAtMemberEvent(
                sendList
            )
        )
        activity.finish()
    }
}
