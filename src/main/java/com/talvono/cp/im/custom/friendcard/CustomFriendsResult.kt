/*
 * Gson model for a friend card: userId is non-null and vip an Int, all other fields nullable.
 */
package com.talvono.cp.im.custom.friendcard

import com.google.gson.annotations.SerializedName

data class CustomFriendsResult(
    @SerializedName("head")
    val head: String?,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("username")
    val username: String?,

    val code: String?,
    val no: String?,
    val vip: Int
)
