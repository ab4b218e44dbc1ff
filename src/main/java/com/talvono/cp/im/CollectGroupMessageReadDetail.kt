package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Asks for up to two pages of at most 100 members. The results arrive later through the callback.
 */
suspend fun ProducerScope<List<V2TIMGroupMemberInfo>?>.collectGroupMessageReadDetail(message: V2TIMMessage) {
    V2TIMManager.getMessageManager().getGroupMessageReadMemberList(
        message,
        0,
        0,
        100,
        GroupMessageReadFlowCallback(message, this)
    )
    // Suspends until the collector cancels, so the callback can still send into an open channel.
    awaitClose(SearchLocalMessageCloseBlock)
}
