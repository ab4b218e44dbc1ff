/*
 * Tells whether the signed-in user is the packet's receiver, taken from the private detail's
 * toUser or from the first map in the group detail's appointUserList.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.State

import com.talvono.cp.result.GroupRedPacketDetailResult
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.result.UserInfoResult

class ReceiverIsMe(
    private val isGroup: Boolean,
    private val user: UserInfoResult?,
    private val detailResult: State<PrivateRedPacketDetailResult?>,
    private val detailResult2: State<GroupRedPacketDetailResult?>,
) :
    () -> Boolean {
    /**
     * Gives true when both sides are null, such as an unloaded detail with a null user.
     */
    override fun invoke(): Boolean =
        if (!isGroup) detailResult.value?.toUser?.id == user?.id else
            detailResult2.value?.appointUserList?.firstOrNull()?.get("userId") == user?.id
}
