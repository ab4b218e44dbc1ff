/*
 * The nested attr object of a group notice, with four nullable fields bound by key.
 */
package com.talvono.cp.im.custom.grouphelper

import com.google.gson.annotations.SerializedName

data class CustomGroupNoticeDataAttr(
    @SerializedName("bossHead") val bossHead: String?,
    @SerializedName("bossId") val bossId: Int?,
    @SerializedName("bossUsername") val bossUsername: String?,
    @SerializedName("bossVip") val bossVip: Int?
)
