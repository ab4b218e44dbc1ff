/*
 * Bridges an SDK conversation query into a coroutine producer. Success sends the returned list.
 * Failure sends an empty list, so a collector gets one value either way.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.channels.ProducerScope

class ConversationListCallback(
    private val scope: ProducerScope<List<V2TIMConversation>>
) : V2TIMValueCallback<V2TIMConversationResult> {

    override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult) {
        val conversationList = v2TIMConversationResult.conversationList
        scope.trySend(conversationList)
    }

    override fun onError(code: Int, desc: String?) {
        // The error code and description are dropped, so collectors cannot tell a failed query
        // from having no group conversations.
        scope.trySend(emptyList())
    }
}
