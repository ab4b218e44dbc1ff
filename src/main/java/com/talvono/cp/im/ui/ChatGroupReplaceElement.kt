/*
 * Updates one chat message's read-user list inside the view model's message list, first trying the
 * given index as a fast path and falling back to a search by message id; if no entry matches,
 * nothing changes.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.dao.entity.ReadMessageEntity

/**
 * 替换元素
 */
internal suspend fun replaceElementInMessageList(
    model: ChatGroupViewModel,
    index: Int,
    messageId: String,
    readMessage: ReadMessageEntity
) {
    // 如果直接替换索引能对上消息id 对上立即替换, 以防为-1 替换失败
    if (index < model.messageList.size && model.messageList.getOrNull(index)?.message?.msgId == messageId) {
        // The element is replaced with a copy, so only readUserList differs and every other field
        // stays the same.
        model.messageList[index] =
            model.messageList[index].copy(readUserList = readMessage.readUserList)
    } else {
        // 消息在list对应的位置
        val position = model.messageList
            .indexOfFirst { it.message.msgId == messageId }
        // indexOfFirst returns -1 when no message has this id, and the list is then left
        // untouched.
        if (position != -1) {
            model.messageList[position] =
                model.messageList[position].copy(readUserList = readMessage.readUserList)
        }
    }
}
