/*
 * Turns a conversation lookup into one Boolean pin state on a producer, treating a failed lookup
 * or a null conversation as not pinned.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.channels.ProducerScope

class PinStateCallback(
    private val scope: ProducerScope<Boolean>
) : V2TIMValueCallback<V2TIMConversation> {

    override fun onSuccess(t: V2TIMConversation?) {
        scope.trySend(t?.isPinned ?: false)
    }

    override fun onError(code: Int, desc: String?) {
        scope.trySend(false)
    }
}
