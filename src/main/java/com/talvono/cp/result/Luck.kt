package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

//红包领取明细
data class Luck(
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
    @SerializedName("money2")
    val money2: String?,
    @SerializedName("redPacketId")
    val redPacketId: Int?,
    @SerializedName("sendUserId")
    val sendUserId: Int?,
    @SerializedName("userId")
    val userId: Int?,
    @SerializedName("username")
    val username: String?
)
