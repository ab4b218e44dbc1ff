/*
 * Holds one group red packet's details as Gson parses them from JSON, including its creator,
 * amounts, timing, status and grab list. Every property is nullable, so code using it must handle
 * null for any key the response leaves out.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

data class GroupRedPacketDetailResult(
    @SerializedName("amount")
    val amount: Int?,
    @SerializedName("appointUserList")
    val appointUserList: List<Map<String, String>>?,
    @SerializedName("betweenTime")
    val betweenTime: String?,
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("groupId")
    val groupId: String?,
    @SerializedName("head")
    val head: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("luck")
    val luck: Luck?,
    @SerializedName("money")
    val money: String?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("robList")
    val robList: List<Rob>?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("type")
    val type: Int?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("username")
    val username: String?,
    val updateTime: String?,
    val convHeadFrameId: String?,
    val effect: String?
)
