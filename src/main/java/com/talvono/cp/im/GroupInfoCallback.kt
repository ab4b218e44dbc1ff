/*
 * Adapts a group-info lookup to a producer of one nullable value. Success sends the first result,
 * and a failed request, null list or empty list sends null.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.channels.ProducerScope

class GroupInfoCallback(
    private val scope: ProducerScope<V2TIMGroupInfoResult?>
) : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {

    override fun onSuccess(v2TIMGroupInfoResults: List<V2TIMGroupInfoResult>?) {
        scope.trySend(v2TIMGroupInfoResults?.firstOrNull())
    }

    override fun onError(code: Int, desc: String?) {
        scope.trySend(null)
    }
}
