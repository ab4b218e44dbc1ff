/*
 * Models one comment as returned in a JSON response, which Gson fills by matching each
 * SerializedName key to its property; the nested commentUserInfo object is parsed into a
 * CommentUserInfo.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so a key missing from the JSON leaves its property null and callers
 * must check before use.
 */
data class CommentAddResult(
    @SerializedName("circleId")
    val circleId: Int?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("commentLikeNum")
    val commentLikeNum: Int?,
    @SerializedName("commentNum")
    val commentNum: Int?,
    @SerializedName("commentProvince")
    val commentProvince: String?,
    @SerializedName("commentUserInfo")
    val commentUserInfo: CommentUserInfo?,
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("delFlag")
    val delFlag: Int?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("like")
    val like: Boolean?,
    @SerializedName("parentId")
    val parentId: Int?,
    @SerializedName("replyId")
    val replyId: Int?,
    @SerializedName("replyUserId")
    val replyUserId: Int?,
    @SerializedName("replyUserIsCreate")
    val replyUserIsCreate: Boolean?,
    @SerializedName("replyUserName")
    val replyUserName: String?,
    @SerializedName("sendTime")
    val sendTime: String?,
    @SerializedName("userId")
    val userId: Int?
)
