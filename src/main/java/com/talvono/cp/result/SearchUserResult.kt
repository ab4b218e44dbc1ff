/*
 * Holds one user entry from a search result, which Gson maps from JSON through the @SerializedName
 * keys on most fields.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * Fields without an annotation match JSON keys by their own names, and isFriend is the only var,
 * so it can be set after parsing.
 */
data class SearchUserResult(
    /**
     * 	用户头像
     */
    @SerializedName("head")
    val head: String?,
    /**
     * 用户ID
     */
    @SerializedName("id")
    val id: String?,
    /**
     * 用户号码
     */
    @SerializedName("no")
    val no: String?,
    /**
     * 	用户性别 1男 2女
     */
    @SerializedName("sex")
    val sex: Int?,
    /**
     * 	用户昵称
     */
    @SerializedName("username")
    val username: String?,

    val onlineStatus: Int, // 1

    /**
     * 	VIP是否过期：0 过期 1 有效
     */
    @SerializedName("vip")
    val vip: Int?,

    /**
     * 个人说明
     */
    @SerializedName("signature")
    val signature: String?,

    val offlineTime: String?,
    val code: String?,
    var isFriend: Boolean
)
