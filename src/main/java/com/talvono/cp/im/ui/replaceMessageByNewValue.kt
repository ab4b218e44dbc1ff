/*
 * Replaces the entry whose message id matches newValue.msgId with bean. It tries the given index
 * first, then a linear search, and leaves the list as it is when neither matches.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean

suspend fun replaceMessageByNewValue(
    model: ChatGroupViewModel,
    index: Int,
    newValue: BaseMessageBean,
    bean: GroupMessageBean
) {
    var targetIndex: Int
    model.messageList.let { list ->
        // Try the known position first, then search by message id
        targetIndex = index
        // getOrNull also covers a negative index, which the size check alone would let through.
        if (targetIndex < list.size && list.getOrNull(index)?.message?.msgId == newValue.msgId) {
            model.messageList[targetIndex] = bean
            return@let
        }
        targetIndex = list.indexOfFirst {
            newValue.msgId == it.message.msgId
        }
        if (targetIndex != -1) {
            model.messageList[targetIndex] = bean
            return@let
        }

    }
}
