package com.talvono.cp.event

/**
 *  被管理禁言事件
 */
data class SilenceEvent(val userId: String, val groupId: String, val isSilence: Boolean)
