package com.talvono.cp.event

//解散群
data class GroupDismissEvent(
    val groupId:String
)
