/*
 * Passes the filtered conversation list into a channel on success, and an empty list on any error.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMValueCallback

import kotlinx.coroutines.channels.ProducerScope

class ImManagerGetConversationListByGroupName11(
    private val scope: ProducerScope<List<V2TIMConversation>>
) : V2TIMValueCallback<V2TIMConversationResult> {
    override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult) {
        val conversationList: List<V2TIMConversation> = v2TIMConversationResult.conversationList
        // trySend does not suspend; if the channel cannot accept the list, it is dropped.
        scope.trySend(conversationList)
    }

    override fun onError(code: Int, desc: String?) {
        // The code and description are ignored.
        scope.trySend(emptyList())
    }
}
