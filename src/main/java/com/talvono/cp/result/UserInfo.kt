/*
 * Holds a user's avatar, ID and name; username has no annotation and maps by its own name.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

data class UserInfo(
    /**
     * 	用户头像
     */
    @SerializedName("head")
    val head: String?,

    /**
     * 用户ID
     */
    @SerializedName("id")
    val id: String?,

    val username: String?
)
