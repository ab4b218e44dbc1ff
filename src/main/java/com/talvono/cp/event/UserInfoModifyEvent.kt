package com.talvono.cp.event

/**
 * 用户修改了资料
 */
class UserInfoModifyEvent
