/*
 * Looks up a group's conversation and suspends until the channel closes, while PinStateCallback
 * sends whether that conversation is pinned.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun fetchGroupPinState(
    scope: ProducerScope<Boolean>,
    groupId: String
) {
    // Group conversation ids carry the "group_" prefix
    val conversationId = "group_$groupId"
    V2TIMManager.getConversationManager().getConversation(
        conversationId,
        PinStateCallback(scope)
    )
    scope.awaitClose { }
}
