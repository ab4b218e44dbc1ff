/*
 * Asks for friend info on one user and sends the result through ImManagerGetFriend11, staying open
 * until the collector stops.
 */
package com.talvono.cp.im

import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMManager

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<V2TIMFriendInfoResult?>.imManagerGetFriend1(userId: String?) {
    V2TIMManager.getFriendshipManager()
        .getFriendsInfo(/*userIDList = */ listOf(userId), /*callback = */ ImManagerGetFriend11(this))
    // Closing does no cleanup.
    awaitClose(imManagerGetFriend12)
}
