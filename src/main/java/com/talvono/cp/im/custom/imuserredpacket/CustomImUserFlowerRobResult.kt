/*
 * Holds one JSON record of a sender, receiver, amount and two timestamps, which Gson fills by the
 * keys named in each SerializedName annotation.
 */
package com.talvono.cp.im.custom.imuserredpacket

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves null.
 */
data class CustomImUserFlowerRobResult(
    @SerializedName("createTime")
    val createTime: Long?,
    @SerializedName("effect")
    val effect: String?,
    @SerializedName("fromUserId")
    val fromUserId: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("receiveTime")
    val receiveTime: Long?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("toUserId")
    val toUserId: String?
)
