/*
 * Runs a local text-message search inside a producer coroutine, so it belongs in callbackFlow or
 * channelFlow. It fills the search parameters, hands results to SearchLocalMessageCallback with
 * this scope, and then suspends in awaitClose until the collector cancels.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessageSearchParam
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 *搜索本地消息
 */

suspend fun ProducerScope<List<V2TIMMessageSearchResultItem>>.searchLocalMessage(
    searchContent: String, pageIndex: Int, conversationId: String?
) {
    val param = V2TIMMessageSearchParam()
    param.keywordList = listOf(searchContent)
    param.pageIndex = pageIndex
    // Each page holds at most 20 results, and pageIndex selects which page.
    param.pageSize = 20
    // 1 = text messages
    param.messageTypeList = listOf(1)
    // With a null conversationId the conversation field is left unset.
    conversationId?.let {
        param.conversationID = it
    }

    V2TIMManager.getMessageManager()
        .searchLocalMessages(param, SearchLocalMessageCallback(scope = this))

    awaitClose()
}
