package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.channels.ProducerScope

/**
 * 辅助类：PinStateCallback。
 */
class PinStateCallback(private val scope: ProducerScope<Boolean>) :
    V2TIMValueCallback<V2TIMConversation?> {
    override fun onSuccess(v2TIMConversation: V2TIMConversation?) {
        // A null conversation and an SDK error both send false, so the channel cannot tell failure
        // from unpinned.
        scope.trySend(v2TIMConversation?.isPinned ?: false)
    }

    override fun onError(code: Int, desc: String?) {
        scope.trySend(false)
    }
}
