/*
 * Writes the bean at the given index, which must already lie inside the message list.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean

suspend fun replaceMessageAt(
    model: ChatGroupViewModel,
    index: Int,
    bean: GroupMessageBean
) {
    model.messageList[index] = bean
}
