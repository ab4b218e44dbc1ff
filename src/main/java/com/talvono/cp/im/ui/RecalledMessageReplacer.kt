/*
 * Replaces the message at a given list index with a freshly parsed copy that is marked recalled
 * and carries the revoking user's info.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.util.MessageConvertUtil
import com.tencent.imsdk.v2.V2TIMUserFullInfo

internal class RecalledMessageReplacer(
    private val model: ChatC2CViewModel,
    private val index: Int,
    private val operateUser: V2TIMUserFullInfo
) {

    fun replace() {
        // The index must be within the bounds of messageList.
        val old = model.messageList[index]
        model.messageList[index] = MessageConvertUtil.parseMessage(old.v2TIMMessage).apply {
            state = 6
            revokerInfo = operateUser
        }
    }
}
