package com.talvono.cp.im.voice

import com.talvono.cp.extens.toJson
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.custom.CustomResponse
import com.talvono.cp.im.custom.call.CallResult
import com.talvono.cp.result.CallUser

/**
 * Group-call tips sent by an invited member.
 */
object SendGroupCallTipUtils {

    /**
     * On the first member list an invited member tells the group it has joined (IM:GroupCall,
     * status 2, with the members). Later list changes need no tip: the channel itself reports
     * joins and leaves.
     */
    fun sendInviteTip(targetId: String?, first: Boolean, users: List<CallUser>) {
        if (!first || targetId == null) return
        val callUsers = users.map { CallResult.CallUser(it.userId, it.username, it.head) }
        CustomResponse(CallResult(1, 2, null, null, callUsers), "IM:GroupCall")
            .toJson()
            .toByteArray()
            .let {
                ImManager.instance.sendCustomMessage(targetId, true, it, false, true, true, { msg ->
                    // Like the start message, the tip is not kept in the history
                    ImManager.instance.deleteHistoryMessage(msg.v2TIMMessage)
                }) { _, _ -> }
            }
    }
}
