/*
 * Replaces one chat message entry with a freshly parsed copy flagged as peer-read, keeping its
 * position.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.util.MessageConvertUtil

/**
 * 重新解析 messageList 中第 [index] 条消息，标记为对方已读后放回原位置。
 */
internal fun ChatC2CViewModel.markPeerReadAt(index: Int) {
    messageList[index] = MessageConvertUtil.parseMessage(messageList[index].v2TIMMessage).apply {
        isPeerRead = true
    }
}
