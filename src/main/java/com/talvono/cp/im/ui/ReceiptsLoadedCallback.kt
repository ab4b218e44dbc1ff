/*
 * Finishes a non-local load after the read-receipt query. On success, the non-null receipts are
 * stored through MessageReadReceiptsUtils. On success or error alike, the whole message list is
 * converted and passed to the model with the local flag false.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.util.MessageConvertUtil
import com.talvono.cp.util.MessageReadReceiptsUtils
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMValueCallback

class ReceiptsLoadedCallback(
    private val model: ChatGroupViewModel,
    private val list: ArrayList<V2TIMMessage>,
    private val isClear: Boolean,
) : V2TIMValueCallback<List<V2TIMMessageReceipt?>?> {
    override fun onSuccess(p0: List<V2TIMMessageReceipt?>?) {
        p0?.let {
            MessageReadReceiptsUtils.put(it.filterNotNull())
        }
        val resultMessageList = list.map {
            MessageConvertUtil.parseMessage(it)
        }
        model.addMessagesToList(resultMessageList, false, isClear)

    }

    /**
     * A failed query still shows the messages, only without stored receipts.
     */
    override fun onError(code: Int, desc: String?) {
        val resultMessageList = list.map {
            MessageConvertUtil.parseMessage(it)
        }
        model.addMessagesToList(resultMessageList, false, isClear)
    }

}
