/*
 * Carries one private red packet's details, including sender, receiver, amount, status and times,
 * with Gson mapping JSON keys through the serialized names.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * Only type is non-nullable, and updateTime and type match JSON by their property names.
 */
data class PrivateRedPacketDetailResult(
    @SerializedName("createTime")
    val createTime: String?,
    val updateTime: String?,
    @SerializedName("effect")
    val effect: String?,
    @SerializedName("fromUser")
    val fromUser: FromUser?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("receiveTime")
    val receiveTime: String?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("toUser")
    val toUser: ToUser?,
    val type: Int
)
