/*
 * One message search result: a message bean paired with a vip value.
 */
package com.talvono.cp.im.ui.bean

data class SearchMessageBean(
    var vip: Int = 0,
    val message: BaseMessageBean
)
