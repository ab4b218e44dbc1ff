/*
 * Builds a read-receipt entry for a message from its stored receipt and the current user, or
 * returns null.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import com.talvono.cp.im.ReadMessageUser
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImUserInfo
import com.talvono.cp.util.MessageReadReceiptsUtils

internal class ReadMessageUserLambda(
    private val message: BaseMessageBean,
    private val userState: MutableState<ImUserInfo?>
) : () -> ReadMessageUser? {

    override fun invoke(): ReadMessageUser? {
        // 已读才需要添加
        val messageReceipt = MessageReadReceiptsUtils.get(message.msgId ?: "") ?: return null
        // A null user, or a timestamp of zero or below, yields null, so no entry is added.
        return if (messageReceipt.timestamp <= 0 || userState.value == null) {
            null
        } else {
            // Timestamp is multiplied by 1000: 12 becomes 12000.
            ReadMessageUser(
                userState.value!!.userId,
                userState.value!!.userName,
                userState.value!!.avatar,
                messageReceipt.timestamp * 1_000
            )
        }
    }
}
