/*
 * Gson-mapped blacklist user entry; every field is nullable except pinyin, which is also the only
 * reassignable one.
 */
package com.talvono.cp.event

import com.google.gson.annotations.SerializedName

data class UserBlackListResult(
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("head")
    val head: String?,
    val no: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("username")
    val username: String?,
    var pinyin: String,
)
