/*
 * Receives a fetched page of group messages and passes it to the chat model. Local loads are
 * converted and handed over at once. Other loads first go through a read-receipt query, and that
 * query's callback hands them over.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.util.MessageConvertUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class MessageListCallback(
    private val isLocal: Boolean,
    private val model: ChatGroupViewModel,
    private val isClear: Boolean
) : V2TIMValueCallback<List<V2TIMMessage>?> {
    override fun onSuccess(p0: List<V2TIMMessage>?) {
        // The copy is mutable so the search message can be inserted; a null result counts as
        // empty.
        val list = ArrayList(p0 ?: listOf())


        model.searchMessage?.run {
            // Because it goes in at index 0, a set search message makes the list non-empty, so the
            // model is always called.
            list.add(0, this)
        }


        if (list.isNotEmpty()) {


            if (isLocal) {
                val resultMessageList = list.map {
                    MessageConvertUtil.parseMessage(it)
                }
                model.addMessagesToList(resultMessageList, true, isClear)
                return
            }
            // Only own messages that asked for a read receipt are queried
            V2TIMManager.getMessageManager().getMessageReadReceipts(list.filter {
                it.isNeedReadReceipt && it.isSelf
            }, ReceiptsLoadedCallback(model, list, isClear))
        } else {
            model.isLoading = false
        }
    }

    override fun onError(p0: Int, p1: String?) {
        model.isLoading = false
    }


}
