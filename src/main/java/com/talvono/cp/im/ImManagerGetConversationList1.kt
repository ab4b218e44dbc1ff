/*
 * Asks for conversations from sequence 0 with no count limit, lets ImManagerGetConversationList11
 * send the result, then suspends.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<List<V2TIMConversation>>.imManagerGetConversationList1() {
    V2TIMManager.getConversationManager().getConversationList(
        /*nextSeq = */ 0,
        /*count = */ Int.MAX_VALUE,
        /*callback = */ ImManagerGetConversationList11(this)
    )
    // Keeps the producer open so the callback can still send later.
    awaitClose()
}
