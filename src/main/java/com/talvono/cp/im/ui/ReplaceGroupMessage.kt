/*
 * Swaps a bean into the model's message list at the entry with the same message id.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean

fun replaceGroupMessage(viewModel: ChatGroupViewModel, index: Int, bean: GroupMessageBean) {
    // The index is only a hint; if it is stale, the id is searched for, and an absent id leaves
    // the list unchanged.
    if (index < viewModel.messageList.size && viewModel.messageList.getOrNull(index)?.message?.msgId == bean.message.msgId) {
        viewModel.messageList[index] = bean
    } else {
        val pos =
            viewModel.messageList.indexOfFirst { bean.message.msgId == it.message.msgId }
        if (pos != -1) {
            viewModel.messageList[pos] = bean
        }
    }
}
