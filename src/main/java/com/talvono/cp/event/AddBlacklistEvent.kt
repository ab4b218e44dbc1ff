package com.talvono.cp.event

//添加群成员黑名单
data class AddBlacklistEvent(
    val userId: String,
    val groupId: String
)
