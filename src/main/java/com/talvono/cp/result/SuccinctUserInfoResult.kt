/*
 * Carries a short user profile: avatar, phone, email, name and certificate, all nullable.
 */
package com.talvono.cp.result

data class SuccinctUserInfoResult(
    val head: String?,
    val phone: String?,
    val email: String?,
    val username: String?, // 测试用户
    val certificate: String?
)
