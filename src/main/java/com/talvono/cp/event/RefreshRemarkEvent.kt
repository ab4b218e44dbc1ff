package com.talvono.cp.event

/**
 * 更新备注Event
 */
class RefreshRemarkEvent(val groupId: String, val userId: String, val friendRemark: String?, val groupNickName: String?)
