/*
 * Holds one JSON send record between two users, which Gson fills by its annotated keys, keeping
 * the amount as a string and the times as Long.
 */
package com.talvono.cp.im.custom.imuserredpacket

import com.google.gson.annotations.SerializedName

data class CustomPrivateSendResult(
    @SerializedName("createTime")
    val createTime: Long?,
    @SerializedName("effect")
    val effect: String?,
    @SerializedName("expireTime")
    val expireTime: Long?,
    @SerializedName("fromHead")
    val fromHead: String?,
    @SerializedName("fromUserId")
    val fromUserId: String?,
    @SerializedName("fromUsername")
    val fromUsername: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("toUserId")
    val toUserId: String?,
    val toUserName: String?,
    val type: Int,
    val status: Int,
)
