package com.talvono.cp.event

/**
 * 重启 App 事件
 */
class ReloadAppEvent
