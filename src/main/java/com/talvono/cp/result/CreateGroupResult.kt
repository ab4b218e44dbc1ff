/*
 * Holds a group record that Gson builds from a JSON response. Each property's @SerializedName
 * fixes its JSON key, so renaming a Kotlin property does not change what is read or written. Every
 * property is nullable, so a key missing from the payload, or sent as JSON null, leaves that
 * property null rather than failing the parse. Callers therefore have to null-check or default
 * each value before use.
 */
package com.talvono.cp.result

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode, toString and copy cover every constructor property, so
 * two results are equal only when all fields match, including both lists. Gson fills the lists
 * typed List<Any> by reading the JSON itself, because no element type is declared. Under Gson's
 * default handling, a JSON number inside those lists arrives as Double, such as 3 becoming 3.0,
 * and a nested object arrives as a map. Code reading these lists must cast each element to the
 * matching type.
 */
data class CreateGroupResult(
        @SerializedName("addressDetail")
        val addressDetail: String?,
        @SerializedName("allowCardJoin")
        val allowCardJoin: Boolean?,
        @SerializedName("allowInviteJoin")
        val allowInviteJoin: Boolean?,
        @SerializedName("allowScanJoin")
        val allowScanJoin: Boolean?,
        @SerializedName("allowSearch")
        val allowSearch: Boolean?,
        @SerializedName("allowSearchJoin")
        val allowSearchJoin: Boolean?,
        @SerializedName("banned")
        val banned: Boolean?,
        @SerializedName("city")
        val city: String?,
        @SerializedName("county")
        val county: String?,
        @SerializedName("createTime")
        val createTime: String?,
        @SerializedName("delFlag")
        val delFlag: Int?,
        @SerializedName("disableCall")
        val disableCall: Boolean?,
        @SerializedName("disableImg")
        val disableImg: Boolean?,
        @SerializedName("disableJoin")
        val disableJoin: Boolean?,
        @SerializedName("disableLink")
        val disableLink: Boolean?,
        @SerializedName("disableReason")
        val disableReason: String?,
        @SerializedName("disableRob")
        val disableRob: Boolean?,
        @SerializedName("distance")
        val distance: Int?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("img")
        val img: String?,
        @SerializedName("inGroup")
        val inGroup: Boolean?,
        @SerializedName("introduce")
        val introduce: String?,
        @SerializedName("isPublic")
        val isPublic: Boolean?,
        @SerializedName("isRecommend")
        val isRecommend: Boolean?,
        @SerializedName("joinNeedVerify")
        val joinNeedVerify: Boolean?,
        @SerializedName("lat")
        val lat: Int?,
        @SerializedName("level")
        val level: Int?,
        @SerializedName("lng")
        val lng: Int?,
        @SerializedName("maxManageNum")
        val maxManageNum: Int?,
        @SerializedName("maxUserNum")
        val maxUserNum: Int?,
        @SerializedName("memberProtection")
        val memberProtection: Boolean?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("nicknameProtection")
        val nicknameProtection: Boolean?,
        @SerializedName("no")
        val no: String?,
        @SerializedName("notice")
        val notice: String?,
        @SerializedName("province")
        val province: String?,
        @SerializedName("spellServiceCategoryIdList")
        val spellServiceCategoryIdList: List<Any>?,
        @SerializedName("spellServiceCategoryNameList")
        val spellServiceCategoryNameList: List<Any>?,
        @SerializedName("status")
        val status: Int?,
        @SerializedName("tips")
        val tips: String?,
        @SerializedName("userId")
        val userId: String?,
        @SerializedName("userNum")
        val userNum: Int?
)
