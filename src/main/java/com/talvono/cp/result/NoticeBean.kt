/*
 * Holds the unread like/comment count and two latest notices, each with an optional user head.
 */
package com.talvono.cp.result

data class NoticeBean(
    var likeAndCommentUnreadNum: Long,
    var lastSendCircleUnreadNotice: LastInfo?,
    var lastLikeAndCommentUnreadNotice: LastInfo?
){
    data class Info(
        val head: String?
    )

    data class LastInfo(
        val userInfo: Info?
    )
}
