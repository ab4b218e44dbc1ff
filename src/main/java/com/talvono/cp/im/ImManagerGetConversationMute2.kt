/*
 * Reports true only when the first entry's c2CReceiveMessageOpt equals 2, and false otherwise.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

class ImManagerGetConversationMute2(private val callback: (Boolean) -> Unit) :
    V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> {
    override fun onSuccess(t: List<V2TIMReceiveMessageOptInfo>?) {
        // A null list, an empty list or a null entry all give false.
        callback(t?.firstOrNull()?.c2CReceiveMessageOpt == 2)
    }

    override fun onError(code: Int, desc: String?) {
        callback(false)
    }
}
