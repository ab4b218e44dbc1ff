/*
 * Holds the outcome of a finished group red packet as Gson reads it from JSON: the sender, the
 * amount and the best-luck receiver, with times in Long fields. Each annotation names the JSON
 * key, which matches its property name.
 */
package com.talvono.cp.im.custom.imgroupredpacket

import com.google.gson.annotations.SerializedName

/**
 * robUserId has no annotation, so Gson uses the field name as the key. luckRobUserId is an Int,
 * while the other user ids are Strings.
 */
data class CustomImGrpRobEndResult(
    @SerializedName("appointUserId")
    val appointUserId: List<String>?, // 红包指定用户
    @SerializedName("lastRobTime")
    val lastRobTime: Long?, // 最后抢的时间
    @SerializedName("luckRobHead")
    val luckRobHead: String?, // 手气最佳用户的头像
    @SerializedName("luckRobMoney")
    val luckRobMoney: String?, // 手气最佳的金额
    @SerializedName("luckRobUserId")
    val luckRobUserId: Int?, // 手气最佳的用户
    @SerializedName("luckRobUsername")
    val luckRobUsername: String?, // 手气最佳的名字
    @SerializedName("sendAmount")
    val sendAmount: Int?, // 发送大小
    @SerializedName("sendId")
    val sendId: String?, // 红包 id
    @SerializedName("sendMoney")
    val sendMoney: String?, // 发送金额
    @SerializedName("sendRemark")
    val sendRemark: String?, // 备注
    @SerializedName("sendTime")
    val sendTime: Long?, // 发送时间
    @SerializedName("sendType")
    val sendType: Int?, // 发送类型
    @SerializedName("sendUserId")
    val sendUserId: String?, // 发送者用户id
    @SerializedName("betweenTime")
    val betweenTime: String?,
    @SerializedName("sendUsername")
    val sendUsername: String?,
    val robUserId: String?,
    @SerializedName("robUsername")
    val robUsername: String?
)
