/*
 * Marks one message in the view model's list as recalled. It re-parses the given message's V2TIM
 * message, sets state 6 and the revoking user on the result, and stores a copy of the bean holding
 * that element.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageConvertUtil
import com.tencent.imsdk.v2.V2TIMUserFullInfo

suspend fun recallMessageUpdate(
    model: ChatGroupViewModel,
    index: Int,
    msgID: String,
    bean: GroupMessageBean,
    message: BaseMessageBean,
    operateUser: V2TIMUserFullInfo
) {
    var targetIndex: Int
    model.messageList.let { list ->
        // Try the known position first, then search by message id
        targetIndex = index
        // The hinted index is used only when its entry has the same msgId. For example, index 5 in
        // a 3-item list, or a mismatched id, falls through to the search.
        if (targetIndex < list.size && list.getOrNull(index)?.message?.msgId == msgID) {
            val customElem = MessageConvertUtil.parseMessage(message.v2TIMMessage).apply {
                state = 6
                revokerInfo = operateUser
            }
            model.messageList[targetIndex] = bean.copy(message = customElem)
            return@let
        }
        // A linear search by id finds the message when earlier inserts or removals have shifted
        // its position.
        targetIndex = list.indexOfFirst {
            msgID == it.message.msgId
        }
        // No match (-1) leaves the list unchanged.
        if (targetIndex != -1) {
            val customElem = MessageConvertUtil.parseMessage(message.v2TIMMessage).apply {
                state = 6
                revokerInfo = operateUser
            }
            model.messageList[targetIndex] = bean.copy(message = customElem)
            return@let
        }

    }
}
