/*
 * Sends the search result items into the producer; a null result, a null item list and an error
 * all become an empty list, so collectors never receive null.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMMessageSearchResult
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.channels.ProducerScope

class SearchLocalMediaCallback(private val scope: ProducerScope<List<V2TIMMessageSearchResultItem>>) :
    V2TIMValueCallback<V2TIMMessageSearchResult> {

    override fun onSuccess(result: V2TIMMessageSearchResult?) {
        scope.trySend(result?.messageSearchResultItems ?: emptyList())
    }

    override fun onError(code: Int, desc: String?) {
        scope.trySend(emptyList())
    }
}
