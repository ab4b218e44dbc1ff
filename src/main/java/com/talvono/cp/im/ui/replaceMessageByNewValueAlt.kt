/*
 * Replaces the entry matching newValue.msgId with bean. It checks the given index before scanning,
 * and writes through the list captured by let.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean

suspend fun replaceMessageByNewValueAlt(
    model: ChatGroupViewModel,
    index: Int,
    newValue: BaseMessageBean,
    bean: GroupMessageBean
) {
    var targetIndex: Int
    model.messageList.let { list ->
        // Try the known position first, then search by message id
        targetIndex = index
        // newValue supplies only the id to match; the stored value is always bean.
        if (targetIndex < list.size && list.getOrNull(index)?.message?.msgId == newValue.msgId) {
            list[targetIndex] = bean
            return@let
        }
        targetIndex = list.indexOfFirst {
            newValue.msgId == it.message.msgId
        }
        // A result of -1 means no entry matched, so nothing is written.
        if (targetIndex != -1) {
            list[targetIndex] = bean
            return@let
        }

    }
}
