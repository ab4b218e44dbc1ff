/*
 * Fetches the conversation whose ID is "c2c_" plus userId through PinStateCallback, then keeps the
 * producer open until collection stops.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<Boolean>.imManagerGetC2CConversationPinStateState2(userId: String) {
    val conversationId = "c2c_$userId"
    V2TIMManager.getConversationManager().getConversation(conversationId,
        PinStateCallback(this)
    )
    // Does nothing extra on close.
    awaitClose {}
}
