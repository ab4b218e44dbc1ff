/*
 * Holds the JSON payload of a received flower transfer. Each key is mapped by @SerializedName, and
 * every field is nullable, so Gson leaves any key missing from the JSON as null.
 */
package com.talvono.cp.im.custom.imreveiceredpacket

import com.google.gson.annotations.SerializedName

data class CustomImUserFlowerRobResult(
    @SerializedName("createTime") val createTime: Long?,
    @SerializedName("effect") val effect: Int?,
    @SerializedName("fromUserId") val fromUserId: String?,
    @SerializedName("id") val id: String?,
    @SerializedName("money") val money: String?,
    /**
     * 领取的时间
     */
    @SerializedName("receiveTime") val receiveTime: Long?,
    @SerializedName("remark") val remark: String?,
    @SerializedName("toUserId") val toUserId: String?
)
