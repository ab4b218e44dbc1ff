/*
 * Wraps a merged chat-history message. decode keeps the merger element, which supplies the title,
 * the preview lines and the layer-limit flag. It also downloads the nested messages asynchronously
 * and converts each one into a message bean.
 */
package com.talvono.cp.im.ui.bean

import com.talvono.cp.util.MessageConvertUtil
import com.tencent.imsdk.v2.V2TIMMergerElem
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class MergeMessageBean : BaseMessageBean() {

    private var mergerElem: V2TIMMergerElem? = null
    var messages: List<BaseMessageBean>? = null

    override fun conversationDigest(): String = "[聊天记录]"

    override fun decode(v2TIMMessage: V2TIMMessage) {
        mergerElem = v2TIMMessage.mergerElem
        // The download is skipped when messages is already set, so repeated decodes reuse the
        // earlier result. If the download fails, messages stays null.
        if (messages == null) {
            mergerElem?.downloadMergerMessage(object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(messages: List<V2TIMMessage>) {
                    this@MergeMessageBean.messages = messages.map { message ->
                        MessageConvertUtil.parseMessage(message)
                    }
                }

                override fun onError(code: Int, desc: String) {

                }
            })
        }
    }


    val title: String get() = mergerElem?.title ?: ""

    fun getPreviewList(): List<String> = mergerElem?.abstractList ?: emptyList()

    /**
     * Returns false when there is no merger element.
     */
    fun isLayersOverLimit(): Boolean = mergerElem?.isLayersOverLimit() == true

}
