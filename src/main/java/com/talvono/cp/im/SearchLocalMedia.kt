/*
 * Runs one local search for image and video messages in a single conversation, then suspends until
 * the producer closes; SearchLocalMediaCallback sends the result list.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageSearchParam
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<List<V2TIMMessageSearchResultItem>>.searchLocalMedia(
    pageIndex: Int,
    conversationId: String
) {
    V2TIMManager.getMessageManager().searchLocalMessages(
        V2TIMMessageSearchParam().apply {
            this.pageIndex = pageIndex
            // Each page holds at most 20 results, and pageIndex picks which page is returned.
            this.pageSize = 20
            this.setMessageTypeList(listOf(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO))
            this.setConversationID(conversationId)
        },
        SearchLocalMediaCallback(this)
    )
    awaitClose(SearchLocalMediaCloseBlock)
}
