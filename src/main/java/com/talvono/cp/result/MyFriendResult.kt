/*
 * Holds one friend entry as read by Gson, each annotated field filled from the JSON key its
 * annotation names. Head, remark, username, vip, isSelect, currentUserId, convHeadFrameId and
 * noBeautiful are var, so callers can change them after parsing.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * The five fields after vip have no SerializedName, so Gson matches them by property name.
 */
data class MyFriendResult(

    @SerializedName("head")
    var head: String?,
    @SerializedName("no")
    val no: String?,
    @SerializedName("offlineTime")
    val offlineTime: String?,
    @SerializedName("offlineTime2")
    val offlineTime2: Int?,
    @SerializedName("onlineStatus")
    val onlineStatus: Int?,
    @SerializedName("remark")
    var remark: String?,
    @SerializedName("sex")
    val sex: Int?,
    @SerializedName("signature")
    val signature: String?,
    @SerializedName("source")
    val source: Int?,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("username")
    var username: String,
    @SerializedName("vip")
    var vip: Int?,
    var isSelect: Boolean,
    var currentUserId: String,
    val friendCreateTime: String?,
    var convHeadFrameId: String?,
    var noBeautiful: Boolean
)
