package com.talvono.cp.event

/**
 * 刷新群公告 Event
 */
data class RefreshGroupNotice(val groupId: String)
