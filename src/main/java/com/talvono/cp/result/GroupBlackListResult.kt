/*
 * Group blacklist entry read from JSON by Gson, plus local selection and online state.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * Only the last four properties are mutable; the JSON-mapped ones before them are read-only and
 * nullable.
 */
data class GroupBlackListResult (
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("groupId")
    val groupId: Int?,
    @SerializedName("head")
    val head: String?,
    val no: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("userId")
    val userId: Int?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("vip")
    val vip: Int?,

    var pinyin: String,
    var isSelect: Boolean,
    var onlineStatus: Int,
    var offlineTime: String? // 离线时间
)
