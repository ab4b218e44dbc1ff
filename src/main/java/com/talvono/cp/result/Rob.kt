/*
 * Holds one red-packet record parsed by Gson: who took what amount from which packet, sender and
 * group.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * The convHeadFrameId and vip fields lack SerializedName, so Gson matches them by property name;
 * vip is the only non-nullable field.
 */
data class Rob(
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("groupId")
    val groupId: Int?,
    @SerializedName("head")
    val head: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("redPacketId")
    val redPacketId: Int?,
    @SerializedName("sendUserId")
    val sendUserId: Int?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("username")
    val username: String?,
    val convHeadFrameId: String?,
    val vip: Int
)
