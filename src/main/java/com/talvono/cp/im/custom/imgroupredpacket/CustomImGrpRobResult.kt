/*
 * Holds one group red-packet rob record as Gson decodes it from JSON: the rob fields give the
 * user, amount and time of the rob, and the send fields describe the packet itself. Every field is
 * nullable, so a JSON key that is missing decodes to null. effect has no SerializedName and is
 * matched by its own field name.
 */
package com.talvono.cp.im.custom.imgroupredpacket

import com.google.gson.annotations.SerializedName

data class CustomImGrpRobResult(
    @SerializedName("appointUserId")
    val appointUserId: List<Int>?,
    @SerializedName("robHead")
    val robHead: String?,
    @SerializedName("robMoney")
    val robMoney: String?,
    @SerializedName("robNo")
    val robNo: String?,
    @SerializedName("robTime")
    val robTime: Long?,
    @SerializedName("robUserId")
    val robUserId: String?,
    @SerializedName("robUsername")
    val robUsername: String?,
    @SerializedName("sendAmount")
    val sendAmount: Int?,
    @SerializedName("sendId")
    val sendId: String?,
    @SerializedName("sendMoney")
    val sendMoney: String?,
    @SerializedName("sendRemark")
    val sendRemark: String?,
    @SerializedName("sendTime")
    val sendTime: Long?,
    @SerializedName("sendType")
    val sendType: Int?,
    @SerializedName("sendUserId")
    val sendUserId: String?,
    @SerializedName("sendUsername")
    val sendUsername: String?,
    val effect: String?
)
