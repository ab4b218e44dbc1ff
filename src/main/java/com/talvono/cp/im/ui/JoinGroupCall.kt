/*
 * Opens the group call screen from the latest join-room state. With no state or no broadcasters it
 * returns early. Otherwise it launches the call with each broadcaster plus the current user, then
 * clears the join state in the view model.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.voice.RtcGroupActivity
import com.talvono.cp.result.CallUser
import com.talvono.cp.result.GroupCallStateBean
import com.hjq.toast.Toaster
import kotlinx.coroutines.CoroutineScope

internal suspend fun joinGroupCall(
    scope: CoroutineScope,
    activity: GroupChatActivity,
    joinRoomResult: State<GroupCallStateBean?>
) {
    val groupCallData = joinRoomResult.value
    val broadcasterList = groupCallData?.broadcasterList
    if (groupCallData == null || broadcasterList.isNullOrEmpty()) {
        // A toast shows only when state exists but its broadcaster list is empty; null state
        // returns silently.
        joinRoomResult.value?.let { Toaster.show("当前群聊通话已关闭") }
        return
    }
    RtcGroupActivity.launch(activity, activity.groupId, broadcasterList.map {
        CallUser(
            it.userId,
            it.username,
            it.head
        )
    }.toMutableList().apply {
        val userInfo = scope.getUserInfo()
        // The current user is added last, with empty strings for any missing fields, so two
        // broadcasters give three call users.
        add(CallUser(userInfo?.id ?: "", userInfo?.username ?: "", userInfo?.head ?: ""))
    }, isSend = false)
    activity.viewModel.clearJoinGroupCallState()
}
