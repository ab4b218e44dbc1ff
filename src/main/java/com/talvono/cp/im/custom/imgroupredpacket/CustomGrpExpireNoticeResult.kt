/*
 * Gson model for a refund notice with bill and group ids, group name, money and return time; each
 * is null when absent.
 */
package com.talvono.cp.im.custom.imgroupredpacket

import com.google.gson.annotations.SerializedName

data class CustomGrpExpireNoticeResult(
    @SerializedName("billId")
    val billId: Int?,
    @SerializedName("groupId")
    val groupId: Int?,
    @SerializedName("groupName")
    val groupName: String?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("returnTime")
    val returnTime: String?
)
