/*
 * Builds a TransferDetailsActivity.User for the packet's receiver from whichever detail state
 * isGroup selects, reading id, avatar head and nickname.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.State

import com.talvono.cp.result.GroupRedPacketDetailResult
import com.talvono.cp.result.PrivateRedPacketDetailResult

class ReceiverUser(
    private val isGroup: Boolean,
    private val detailResult: State<PrivateRedPacketDetailResult?>,
    private val detailResult2: State<GroupRedPacketDetailResult?>
) :
    () -> TransferDetailsActivity.User {
    override fun invoke(): TransferDetailsActivity.User {
        // Declared without values so that each branch assigns all three exactly once.
        val id: String
        val head: String
        val nickname: String
        if (!isGroup) {
            // Private fields that are missing anywhere along the chain become empty strings, not
            // "null".
            id = detailResult.value?.toUser?.id.orEmpty()
            head = detailResult.value?.toUser?.head.orEmpty()
            nickname = detailResult.value?.toUser?.username.orEmpty()
        } else {
            // Missing values become the text "null", as String.valueOf does.
            id = detailResult2.value?.appointUserList?.firstOrNull()?.get("userId").toString()
            head = detailResult2.value?.appointUserList?.firstOrNull()?.get("head").toString()
            nickname = detailResult2.value?.appointUserList?.firstOrNull()?.get("username").toString()
        }
        // Arguments go in the order id, nickname, head, which differs from the order they are
        // read.
        return TransferDetailsActivity.User(id, nickname, head)
    }
}
