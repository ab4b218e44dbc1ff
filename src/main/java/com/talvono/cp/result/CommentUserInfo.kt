/*
 * Describes the author of a comment, filled by Gson from the commentUserInfo object; every
 * property is nullable, so absent JSON keys stay null.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

data class CommentUserInfo(
    @SerializedName("head")
    val head: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("isCreate")
    val isCreate: Boolean?,
    @SerializedName("realNameAuth")
    val realNameAuth: Boolean?,
    @SerializedName("sex")
    val sex: Int?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("vip")
    val vip: Int?
)
