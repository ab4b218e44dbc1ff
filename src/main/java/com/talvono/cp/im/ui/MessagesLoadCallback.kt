/*
 * Handles one page of loaded IM messages. If there is a searched-for message, it is put at the
 * front of the page. Local pages go straight to the view model. Remote pages first have their read
 * receipts fetched, and MessagesReceiptCallback then adds the list.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.util.MessageConvertUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

internal class MessagesLoadCallback(
    private val isLocal: Boolean,
    private val model: ChatC2CViewModel,
    private val isClear: Boolean
) : V2TIMValueCallback<List<V2TIMMessage>> {

    override fun onSuccess(messages: List<V2TIMMessage>?) {
        // Copying into a mutable list lets the search hit be inserted at index 0, and a null
        // result becomes an empty page.
        val list = ArrayList<V2TIMMessage>(messages ?: emptyList())
        if (model.searchMessage != null) {
            list.add(0, model.searchMessage!!)
        }
        // An empty page adds nothing and only resets the loading flag.
        if (list.isEmpty()) {
            model.isLoading = false
        } else {
            if (isLocal) {
                // The third argument is true on this local path and false on the receipt path.
                model.addMessagesToList(model.conversationId, list.map { MessageConvertUtil.parseMessage(it) }, true, isClear)
            } else {
                // Only own messages that need a read receipt are queried
                V2TIMManager.getMessageManager().getMessageReadReceipts(
                    list.filter { it.isNeedReadReceipt && it.isSelf && it.msgID != null },
                    MessagesReceiptCallback(model, list, isClear)
                )
            }
        }
    }

    override fun onError(code: Int, desc: String?) {
        // A failed load only resets the loading flag and shows no error.
        model.isLoading = false
    }
}
