/*
 * Holds one privacy record; every field is nullable, so missing or null input values stay null.
 */
package com.talvono.cp.result

data class PrivacyData(
    val author: String?,
    val content: String?,
    val createBy: String?,
    val createTime: String?,
    val delFlag: Int?,
    val id: Int?,
    val img: String?,
    val isPublic: Boolean?,
    val text: String?,
    val title: String?,
    val type: String?,
    val updateBy: String?,
    val updateTime: String?
)
