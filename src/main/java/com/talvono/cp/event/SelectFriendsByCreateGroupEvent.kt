package com.talvono.cp.event

/**
 * 新建群组，获取好友数据
 */
data class SelectFriendsByCreateGroupEvent(val userIds: MutableList<String>)
