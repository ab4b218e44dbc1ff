package com.talvono.cp.im.custom.imgroupredpacket

// 红包过期退回消息
data class CustomGrpExpireResult(
    val id: String,
    val remark: String?, // 备注
    val userId: String?, // 用户id
    val appointUsername: List<String>?, // 专属用户
    val appointUserId: List<String>?, // 专属用户
    val createTime: String?, // 创建时间
    val returnMoney: String?, // 退回金额
    val sendType: Int, // 类型
    val username: String, // 用户名
    val effect: String? // 效果
)
