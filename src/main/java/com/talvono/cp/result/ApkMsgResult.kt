/*
 * Holds one app-version record, with its number, update state, content, update address and
 * timestamps, as plain fields.
 */
package com.talvono.cp.result

data class ApkMsgResult(
    val createTime: String,
    val delFlag: Int,
    val id: Int,
    val updateAddress: String,
    val updateContent: String,
    val updateState: Int,
    val updateTime: String,
    val verInformat: String,
    val verNumber: Int,
    val verRemark: String
)
