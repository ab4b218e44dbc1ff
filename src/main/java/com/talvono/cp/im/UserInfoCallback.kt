/*
 * Sends the first profile of the returned list, or null when the list is null or empty or the
 * request fails; any profiles after the first are dropped.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.channels.ProducerScope

class UserInfoCallback(private val scope: ProducerScope<V2TIMUserFullInfo?>) :
    V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    override fun onSuccess(profiles: List<V2TIMUserFullInfo>?) {
        scope.trySend(profiles?.firstOrNull())
    }

    override fun onError(code: Int, desc: String?) {
        scope.trySend(null)
    }
}
