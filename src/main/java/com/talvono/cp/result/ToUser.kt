/*
 * Holds a user's avatar, ID, number, sex, nickname and VIP flag, which Gson maps from JSON through
 * @SerializedName keys.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable; convHeadFrameId has no annotation, so it matches the JSON key of the
 * same name.
 */
data class ToUser(
    /**
     * 用户头像
     */
    @SerializedName("head")
    val head: String?,

    /**
     * 用户ID
     */
    @SerializedName("id")
    val id: String?,

    /**
     * 用户号码
     */
    @SerializedName("no")
    val no: String?,

    /**
     * 	用户性别 1男 2女
     */
    @SerializedName("sex")
    val sex: Int?,

    /**
     * 	用户昵称
     */
    @SerializedName("username")
    val username: String?,

    /**
     * 	VIP是否过期：0 过期 1 有效
     */
    @SerializedName("vip")
    val vip: Int?,
    val convHeadFrameId: String?

)
