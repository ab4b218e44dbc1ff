/*
 * Requests one user's full profile, then keeps the producer open until closed, so UserInfoCallback
 * can send that profile or null.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<V2TIMUserFullInfo?>.fetchUserInfo(userId: String) {
    V2TIMManager.getInstance().getUsersInfo(listOf(userId), UserInfoCallback(this))
    awaitClose(UserInfoCloseBlock)
}
