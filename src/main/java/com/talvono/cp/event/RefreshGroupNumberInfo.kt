package com.talvono.cp.event

/**
 * 刷新群号 Event
 */
data class RefreshGroupNumberInfo(val groupId: String)
