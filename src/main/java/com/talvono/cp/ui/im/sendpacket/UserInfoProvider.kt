/*
 * Builds the sender shown on the transfer details screen from the detail result that matches the
 * chat type. Private chats use the nested fromUser, and group chats use the group result's own
 * fields. Both State values are read on each call, so a later call reflects results that have
 * arrived since. A missing private field becomes an empty string.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.State
import com.talvono.cp.result.GroupRedPacketDetailResult
import com.talvono.cp.result.PrivateRedPacketDetailResult

class UserInfoProvider(
    private val isGroup: Boolean,
    private val detailResult: State<PrivateRedPacketDetailResult?>,
    private val detailResult2: State<GroupRedPacketDetailResult?>,
) : () -> TransferDetailsActivity.User {
    override fun invoke(): TransferDetailsActivity.User {
        return if (!isGroup) {
            val fromId = detailResult.value?.fromUser?.id ?: ""
            val head = detailResult.value?.fromUser?.head ?: ""
            val username = detailResult.value?.fromUser?.username ?: ""
            TransferDetailsActivity.User(fromId, username, head)
        } else {
            val fromId = detailResult2.value?.userId ?: ""
            val head = detailResult2.value?.head.toString()
            val nickname = detailResult2.value?.username.toString()
            TransferDetailsActivity.User(fromId, nickname, head)
        }
    }
}
