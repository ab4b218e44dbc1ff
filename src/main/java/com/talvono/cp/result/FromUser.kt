/*
 * Holds one user's id, number, name, head image, sex and vip level as parsed by Gson, with id kept
 * as a string.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * convHeadFrameId has no annotation, so Gson binds it by property name.
 */
data class FromUser(
    @SerializedName("head")
    val head: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("no")
    val no: String?,
    @SerializedName("sex")
    val sex: Int?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("vip")
    val vip: Int?,
    val convHeadFrameId: String?
)
