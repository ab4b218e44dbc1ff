/*
 * One notice message with sender, type and time; the optional Attr carries circle details.
 */
package com.talvono.cp.result

data class NoticeMsgBean(
    val id: String,
    val createTime: String,
    val type: Int,
    val userInfo: CommentUserInfo,
    val attr: Attr?
){
    /**
     * circleId and circleType are the only non-null fields here.
     */
    data class Attr(
        val circleContent: String?,
        val circleImg: String?,
        val circleId: String,
        val replyUser: CommentUserInfo?,
        val circleType: Int,
        val comment: String?,
        val rewardMoney:String?
    )
}
