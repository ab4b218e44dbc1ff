/*
 * Holds one moment record as Gson builds it from a JSON response, with location, counters, author
 * info, nested comment and user lists, and flags that the rest of the program reads or sets after
 * parsing.
 */
package com.talvono.cp.result

import com.talvono.cp.http.parser.PageList
import com.google.gson.annotations.SerializedName

/**
 * Annotated properties keep their JSON key even if renamed, while unannotated ones such as topic
 * and createTime2 use their property name as the key; Gson fills fields without calling this
 * constructor, so a missing id arrives as null despite its type, and the var fields can be
 * reassigned after parsing.
 */
data class MyMomentResult(
    @SerializedName("ad") val ad: String?,
    @SerializedName("adType") val adType: Int?,
    @SerializedName("address") val address: String?,
    @SerializedName("checkFlag") val checkFlag: Int?,
    @SerializedName("city") val city: String?,
    val topic:String?,
    @SerializedName("commentNum") val commentNum: Int?,
    @SerializedName("content") val content: String?,
    @SerializedName("county") val county: String?,
    @SerializedName("createTime") val createTime: String?,
    val createTime2:String?,
    @SerializedName("distance") val distance: Int?,
    @SerializedName("follow") val follow: Int?,
    @SerializedName("height") val height: String?,
    @SerializedName("id") val id: String,
    val subscribedAccountArticleId:String?,
    @SerializedName("img") val img: String?,
    @SerializedName("like") val like: Boolean?,
    @SerializedName("likeNum") val likeNum: Int?,
    @SerializedName("lookNum") val lookNum: Int?,
    @SerializedName("province") val province: String?,
    @SerializedName("recommend") val recommend: Boolean?,
    @SerializedName("remark") val remark: String?,
    @SerializedName("seeType") val seeType: Int?,
    @SerializedName("sendTime") val sendTime: String?,
    @SerializedName("shareNum") val shareNum: Int?,
    @SerializedName("thumbnailsImg") val thumbnailsImg: String?,
    @SerializedName("topFlag") val topFlag: Boolean?,
    @SerializedName("type") val type: Int?,
    @SerializedName("updateTime") val updateTime: String?,
    @SerializedName("userId") val userId: String?,
    @SerializedName("userInfo") val userInfo: UserInfoResult?,
    @SerializedName("width") val width: String?,
    var expand: Boolean?,
    var commentList: PageList<CommentAddResult>?,
    var likeUserList: List<UserInfo>?,
    var rewardUserList: List<PrivateRedPacketDetailResult>?,
    val promotion: Promotion?
)
