/*
 * Wraps a mutable list of ForwardMessageBean, and data class equality compares the list contents.
 */
package com.talvono.cp.event

import com.talvono.cp.im.ForwardMessageBean

data class MessageEvent(
    val messageList: MutableList<ForwardMessageBean>
)
