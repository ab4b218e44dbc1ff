/*
 * Tells whether the signed-in user sent the packet by comparing the user's id with the private
 * detail's fromUser id or the group detail's userId.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.runtime.State

import com.talvono.cp.result.GroupRedPacketDetailResult
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.result.UserInfoResult

class SenderIsMe(
    private val isGroup: Boolean,
    private val user: UserInfoResult?,
    private val detailResult: State<PrivateRedPacketDetailResult?>,
    private val detailResult2: State<GroupRedPacketDetailResult?>,
) :
    () -> Boolean {
    /**
     * Returns true when both ids are null.
     */
    override fun invoke(): Boolean =
        if (!isGroup) detailResult.value?.fromUser?.id == user?.id else
            detailResult2.value?.userId == user?.id
}
