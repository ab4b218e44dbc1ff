/*
 * Represents a text reply that quotes an earlier message. decode first runs the text decoding,
 * then builds contentMessageBean from the same SDK message. Finally it looks up the quoted message
 * by ID and publishes the parsed bean through originMsg. The abstract, sender and type are taken
 * directly from the ReplyPreviewBean passed to the constructor.
 */
package com.talvono.cp.im.ui.bean

import androidx.lifecycle.MutableLiveData
import com.talvono.cp.util.MessageConvertUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class QuoteMessageBean(private val quoteBean: ReplyPreviewBean) : TextMessageBean() {

    /**
     * Reading this before decode has run throws, because decode is the only place that assigns it.
     */
    lateinit var contentMessageBean: BaseMessageBean
    val originMsg: MutableLiveData<BaseMessageBean> = MutableLiveData()

    val originMsgAbstract: String? = quoteBean.messageAbstract

    val originMsgSender: String? = quoteBean.messageSender

    val originMsgType: Int = quoteBean.messageType

    override fun decode(v2TIMMessage: V2TIMMessage) {
        super.decode(v2TIMMessage)

        contentMessageBean = MessageConvertUtil.parseMessage(v2TIMMessage, true)

        if (quoteBean.messageID != null) {
            V2TIMManager.getMessageManager()
                .findMessages(listOf(quoteBean.messageID),
                    object : V2TIMValueCallback<List<V2TIMMessage>> {
                        override fun onSuccess(v2TIMMessages: List<V2TIMMessage>?) {
                            // Emits null when the lookup returns no messages. On error nothing is
                            // emitted and originMsg keeps its previous value.
                            originMsg.value = v2TIMMessages?.firstOrNull()?.let { message ->
                                MessageConvertUtil.parseMessage(message)
                            }
                        }

                        override fun onError(code: Int, desc: String?) {

                        }
                    })
        }
    }


}
