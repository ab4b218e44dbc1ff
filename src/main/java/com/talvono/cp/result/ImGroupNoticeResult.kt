/*
 * Holds a group notice's text, its creation time and brief info about the associated user.
 */
package com.talvono.cp.result

data class ImGroupNoticeResult(
    val notice: String?,
    val createTime: String,
    val user: SuccinctUserInfoResult
)
