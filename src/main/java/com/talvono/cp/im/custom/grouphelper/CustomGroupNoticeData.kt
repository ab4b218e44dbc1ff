/*
 * A group notice read from JSON by Gson, each field bound to the key in its SerializedName
 * annotation.
 */
package com.talvono.cp.im.custom.grouphelper

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so absent keys stay null.
 */
data class CustomGroupNoticeData(
    @SerializedName("attr") val attr: CustomGroupNoticeDataAttr?,
    @SerializedName("createTime") val createTime: Long?,
    @SerializedName("groupId") val groupId: Int?,
    @SerializedName("groupImg") val groupImg: String?,
    @SerializedName("groupName") val groupName: String?,
    @SerializedName("operation") val operation: Int?,
    @SerializedName("type") val type: String?
)
