/*
 * Reports whether this message is in the forward selection by matching its msgId against each
 * selected entry's message; yields null when C2CChatActivity.chatMessageItemLambda4 returns null.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.State
import com.talvono.cp.im.ForwardMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean

class ChatMessageItemIsSelected(
    private val selectedMessageList: State<List<ForwardMessageBean>?>,
    private val item: BaseMessageBean,
) :
    Function0<Boolean?> {
    override fun invoke(): Boolean? {
        return C2CChatActivity.chatMessageItemLambda4(selectedMessageList)?.let {
            it.indexOfFirst { data ->
                data.message.msgId == item.msgId
            } != -1
        }
    }
}
