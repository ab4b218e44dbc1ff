package com.talvono.cp.event

/**
 * 记录更新好友备注
 */
data class SetFriendRemarkEvent(
    val userId: String,
    val remark: String
)
