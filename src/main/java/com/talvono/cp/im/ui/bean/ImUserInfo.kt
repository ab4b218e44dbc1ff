package com.talvono.cp.im.ui.bean

/**
 * IM 聊天人数据
 * */
data class ImUserInfo(
    val userId: String,
    val userName: String,
    val avatar: String,
    val remark: String?
)
