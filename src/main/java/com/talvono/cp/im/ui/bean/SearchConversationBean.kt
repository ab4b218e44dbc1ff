/*
 * One conversation search result: target display fields, a group flag, a message and a message
 * count.
 */
package com.talvono.cp.im.ui.bean

data class SearchConversationBean(
    var targetId: String = "",
    var realId: String? = null,
    var targetName: String = "",
    var targetImage: String = "",
    var vip: Int = 0,
    val isGroup: Boolean,
    val message: BaseMessageBean?,
    val messageCount: Int
)
