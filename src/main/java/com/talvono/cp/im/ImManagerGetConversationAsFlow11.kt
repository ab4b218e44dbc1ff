/*
 * Returns a callback that passes each conversation, null included, to the producer through
 * trySend, which never suspends.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversation

import kotlinx.coroutines.channels.ProducerScope

fun imManagerGetConversationAsFlow11(scope: ProducerScope<V2TIMConversation?>): (V2TIMConversation?) -> Unit {
    return { v2TIMConversation ->
        scope.trySend(v2TIMConversation)
    }
}
