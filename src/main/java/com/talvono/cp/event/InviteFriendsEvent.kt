package com.talvono.cp.event

import com.talvono.cp.result.MyFriendResult

//添加白名单
data class InviteFriendsEvent(
    val users: List<MyFriendResult>
)
