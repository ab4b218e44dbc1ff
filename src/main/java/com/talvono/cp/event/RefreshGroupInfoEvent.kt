package com.talvono.cp.event

/**
 * 刷新群组详情
 */
class RefreshGroupInfoEvent
