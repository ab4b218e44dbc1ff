package com.talvono.cp.event

import com.talvono.cp.result.CallUser

//通知群成员变更
data class GroupCallMemberEvent(
    val users: ArrayList<CallUser>
)
