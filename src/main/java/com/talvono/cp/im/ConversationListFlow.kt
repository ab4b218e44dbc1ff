/*
 * Requests all group conversations and keeps the producer open until its channel closes, while
 * ConversationListCallback sends the single result.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListFilter
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun fetchGroupConversations(scope: ProducerScope<List<V2TIMConversation>>) {
    val filter = V2TIMConversationListFilter()
    filter.conversationType = V2TIMConversation.V2TIM_GROUP
    // Starting at sequence 0 with a count of Int.MAX_VALUE asks for the whole list in one call.
    V2TIMManager.getConversationManager().getConversationListByFilter(
        filter,
        0,
        Int.MAX_VALUE,
        ConversationListCallback(scope)
    )
    // Suspends here so the channel stays open for the asynchronous callback to send into.
    scope.awaitClose()
}
