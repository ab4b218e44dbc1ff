/*
 * Reports whether a group is muted: true only if the first group's recvOpt equals 2.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback

class ImManagerGetConversationMute1(
    private val callback: (Boolean) -> Unit
) : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
    override fun onSuccess(t: List<V2TIMGroupInfoResult>?) {
        // A null or empty list, or a recvOpt of 1, gives false.
        callback(t?.firstOrNull()?.groupInfo?.recvOpt == 2)
    }

    override fun onError(code: Int, desc: String?) {
        callback(false)
    }
}
