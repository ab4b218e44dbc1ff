/*
 * Holds an account, real name, integer way and id, all declared non-null.
 */
package com.talvono.cp.result

data class ZFBBean(
    val account: String,
    val realname: String,
    val way: Int,
    val id: String
)
