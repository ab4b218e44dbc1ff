/*
 * This is the second stage of a remote message load: it stores the fetched read receipts, then
 * converts and adds the whole page to the view model.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.util.MessageConvertUtil
import com.talvono.cp.util.MessageReadReceiptsUtils
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMValueCallback

internal class MessagesReceiptCallback(
    private val model: ChatC2CViewModel,
    private val list: ArrayList<V2TIMMessage>,
    private val isClear: Boolean
) : V2TIMValueCallback<List<V2TIMMessageReceipt>> {

    override fun onSuccess(t: List<V2TIMMessageReceipt>) {
        MessageReadReceiptsUtils.put(t)
        // Adds every message in the page, not just the ones whose receipts were queried; false
        // marks a non-local load.
        model.addMessagesToList(model.conversationId, list.map { MessageConvertUtil.parseMessage(it) }, false, isClear)
    }

    // The messages are still shown when the read receipts cannot be loaded
    override fun onError(code: Int, desc: String?) {
        model.addMessagesToList(model.conversationId, list.map { MessageConvertUtil.parseMessage(it) }, false, isClear)
    }
}
