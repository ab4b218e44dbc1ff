/*
 * Sends the first friend result from the SDK callback into a channel, and sends null on error.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback

import kotlinx.coroutines.channels.ProducerScope

class ImManagerGetFriend11(
    private val scope: ProducerScope<V2TIMFriendInfoResult?>
) : V2TIMValueCallback<List<V2TIMFriendInfoResult>> {
    override fun onSuccess(profiles: List<V2TIMFriendInfoResult>?) {
        // Only one ID is asked for, so any entries after the first are ignored.
        val friendInfoResult = profiles?.firstOrNull()
        scope.trySend(friendInfoResult)
    }

    override fun onError(code: Int, desc: String?) {
        // The collector sees null for both errors and missing profiles.
        scope.trySend(null)
    }

}
