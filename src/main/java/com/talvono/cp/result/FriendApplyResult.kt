/*
 * Maps one JSON record through Gson into user, status, source and time fields, with times kept as
 * strings.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON stays null, and convHeadFrameId,
 * lacking an annotation, binds by its property name.
 */
data class FriendApplyResult(
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("friendId")
    val friendId: Int?,
    @SerializedName("head")
    val head: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("sex")
    val sex: Int?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("updateTime")
    val updateTime: String?,
    @SerializedName("userId")
    val userId: Int?,
    @SerializedName("userNo")
    val userNo: String?,
    @SerializedName("username")
    val username: String?,
    val convHeadFrameId: String?,
    @SerializedName("vip")
    val vip: Int?,
)
