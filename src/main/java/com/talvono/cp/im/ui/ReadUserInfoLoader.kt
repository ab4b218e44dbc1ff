/*
 * Loads who has read a message into a Compose state. One-to-one messages look up a stored read
 * receipt by message id and fetch that user's info. Group messages take the first reader from the
 * read-detail flow.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.MutableState
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.ImUserInfo
import com.talvono.cp.util.MessageReadReceiptsUtils
import kotlinx.coroutines.flow.first

internal suspend fun loadReadUserInfo(
    message: BaseMessageBean,
    userState: MutableState<ImUserInfo?>,
) {
    if (!message.isGroup) {
        val id = message.msgId
        val detail = MessageReadReceiptsUtils.get(id ?: "")
        // With no stored receipt, the state keeps its previous value.
        if (detail != null) {
            val id = detail.userID
            id.let { userId ->
                val data = ImManager.instance.getUserInfo(userId)
                userState.value = data
            }
        }
    } else {
        // Group messages: take the first member who has read the message.
        val data = ImManager.instance.getGroupMessageReadDetailAsFlow(message.v2TIMMessage).first()
        // Unlike the one-to-one branch, this branch always writes the state, and writes null when
        // nobody has read the message.
        val value = if (!data.isNullOrEmpty()) {
            val first = data.first()
            ImUserInfo(first.userID, first.nickName, first.faceUrl, first.friendRemark)
        } else {
            null
        }
        userState.value = value
    }
}
