/*
 * Asks for every conversation in the named conversation group from sequence 0 with no count limit,
 * and lets ImManagerGetConversationListByGroupName11 send the result.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListFilter
import com.tencent.imsdk.v2.V2TIMManager

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<List<V2TIMConversation>>.imManagerGetConversationListByGroupName1(
    groupName: String
) {
    val v2TIMConversationListFilter = V2TIMConversationListFilter()
    // Only the group is set, so the filter's other fields keep their defaults.
    v2TIMConversationListFilter.conversationGroup = groupName
    V2TIMManager.getConversationManager().getConversationListByFilter(
        /*filter = */ v2TIMConversationListFilter,
        /*nextSeq = */ 0,
        /*count = */ Int.MAX_VALUE,
        /*callback = */ ImManagerGetConversationListByGroupName11(this)
    )
    // Suspends until the collector stops, so the callback can still send.
    awaitClose()
}
