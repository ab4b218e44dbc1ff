/*
 * Nullable card fields, with content as a list of Kv rows and attr as a Param.
 */
package com.talvono.cp.im.custom.imcard

data class CustomImCardResult(
    val title: String?,
    val content: List<Kv>?,
    val attr: Param?,
    val type: String?,
    val money: String?,
    val tip: String?,
    val head: String?,
    val icon: String?,
    val footer: String?
)
